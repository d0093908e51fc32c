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

/**
 * The prefix functions for callers that reach them as HealthKitIds.addPrefix(id) /
 * HealthKitIds.removePrefix(id).
 */
object HealthKitIds {
    fun addPrefix(id: String): String = huaweiPrefix + id

    fun removePrefix(id: String): String = id.removePrefix(huaweiPrefix)
}
