/*
 * Row model holding an optional title and an action callback.
 */
package listitem

class ActionItem(
    val title: String?,
    val action: (Any?) -> Unit
) : UiModel
