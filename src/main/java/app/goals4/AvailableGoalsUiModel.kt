/*
 * Holds the catalog goal cards and category chips; activeCategory is mutable and may be null.
 */
package app.goals4

import listitem.UiModel

data class AvailableGoalsUiModel(
    val goals: List<CatalogGoalUiModel>,
    var activeCategory: GoalCategory?,
    val categories: List<GoalCategory>,
) : UiModel
