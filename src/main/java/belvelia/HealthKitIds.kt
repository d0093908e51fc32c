package belvelia

const val huaweiPrefix = "belvelia-"

/**
 * For example, "abc" becomes "belvelia-abc".
 */
fun String.addPrefix(): String {
    return huaweiPrefix + this
}

// Delegates to the standard library's removePrefix(prefix)
fun String.removePrefix(): String {
    return removePrefix(huaweiPrefix)
}
