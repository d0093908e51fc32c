package app.goals4

import listitem.UiModel

/**
 * The card that leads to the completed goals, showing how many there are.
 */
data class CompletedGoalsUiModel(val items: List<*>) : UiModel {
    val count: Int get() = items.size
}
