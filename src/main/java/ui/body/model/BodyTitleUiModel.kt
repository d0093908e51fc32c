/*
 * List item model for a heading and its menu items, equal to another instance exactly when title
 * and menu item list are equal, with hashCode built from the same two fields so equal items hash
 * alike.
 */
package ui.body.model

import listitem.UiModel

class BodyTitleUiModel(val title: String, val menuItems: List<app.menu.MenuItemUiModel>) : UiModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyTitleUiModel) return false

        if (title != other.title) return false
        if (menuItems != other.menuItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + menuItems.hashCode()
        return result
    }

    override fun toString(): String {
        return "BodyTitleUiModel(title=$title, menuItems=$menuItems)"
    }
}
