/*
 * Toggle row model holding an integer value, checked by default.
 */
package listitem

class ToggleItem(
    val value: Int,
    val checked: Boolean = true
) : UiModel
