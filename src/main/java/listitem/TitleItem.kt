/*
 * Open row model carrying a non-null title, so subclasses can extend it.
 */
package listitem

open class TitleItem(
    val title: String
) : UiModel
