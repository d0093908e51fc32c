package history

/**
 * The filter label of a history entry: key is the category or type key ("earning", "activity",
 * ...), title its translated name, empty when the app supplies the name itself.
 */
data class HistoryLabel(
    val key: String,
    val title: String = ""
) {
    /** The key under the name the history filter sorts and matches categories by. */
    val name: String get() = key
}
