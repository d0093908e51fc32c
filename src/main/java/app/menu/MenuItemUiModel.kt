/*
 * Describes one popup menu row; MenuPopup shows a null title as empty text.
 */
package app.menu

data class MenuItemUiModel(
    val title: String?,
    val onMenuItemClick: () -> Unit,
)
