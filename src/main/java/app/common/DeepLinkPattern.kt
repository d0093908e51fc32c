package app.common

/**
 * Something a deep link can name: by its key, or by the link path it matches. An implementor
 * gives one of the two; the other reads the same text.
 */
interface DeepLinkPattern {
    val key: String
        get() = path

    val path: String
        get() = key
}
