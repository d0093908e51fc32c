/*
 * Holds one what's-new message, whose key tracks its seen state and whose asset URL may be absent.
 */
package whatsnew

data class WhatsNewMessageModel(
    val key: String,
    val assetUrl: String?,
    val title: String,
    val bodyText: String
)
