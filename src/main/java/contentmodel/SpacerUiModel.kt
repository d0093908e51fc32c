package contentmodel

import listitem.UiModel

/**
 * Empty vertical space between two content sections; heightPx is its height in pixels.
 */
data class SpacerUiModel(val heightPx: Int = 0) : UiModel
