/*
 * Choice row model: nullable selected index, untyped items, selection callback.
 */
package listitem

class ChoiceItem(
    val selectedIndex: Int?,
    val items: List<*>,
    val onSelect: (Any?) -> Unit
) : UiModel
