/*
 * Holds the save button's mutable enabled flag, disabled by default.
 */
package app.wellbeing.ui

import listitem.UiModel

class SaveButtonUiModel(
    isEnabled: Boolean = false
) : UiModel {

    var enabled: Boolean = isEnabled
}
