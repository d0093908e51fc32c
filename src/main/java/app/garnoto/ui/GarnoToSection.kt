package app.garnoto.ui

import listitem.UiModel

/**
 * The video programs suggested for a category, as one carousel row: items in the order shown.
 */
data class GarnoToSection(val items: List<VideoProgramUiModel>) : UiModel
