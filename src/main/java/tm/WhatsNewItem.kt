package tm

/**
 * One page of the what's new screen. id is the key its seen flag is stored under; assetResId is
 * the picture to load (null shows the default one).
 */
data class WhatsNewItem(
    val id: String,
    val title: String,
    val body: String,
    val assetResId: String?
)
