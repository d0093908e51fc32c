/*
 * Row model pairing an optional title with a link string.
 */
package listitem

class LinkItem(
    val title: String?,
    val link: String
) : UiModel
