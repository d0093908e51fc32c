package app.challenge.ui

import listitem.UiModel

/**
 * One challenge row, shown by its text.
 */
data class ChallengeItemUiModel(val text: String) : UiModel
