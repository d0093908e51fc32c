package app.common

/**
 * Something a deep link can name by its key.
 */
interface DeepLinkPattern {
    val key: String
}
