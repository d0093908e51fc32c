package app.goalstates

import app.cards.CardLinks
import listitem.UiModel

/**
 * The user has joined as many goals as allowed: title is the whole message, linkText its tail
 * that opens the goals list.
 */
data class LimitedStateUiModel(val title: String, val linkText: String, val action: CardLinks.Actions) : UiModel

/**
 * A row that opens the goals list to manage the joined goals.
 */
data class ManageGoalsUiModel(val title: String, val action: CardLinks.Actions) : UiModel

/**
 * No goals are running in the category: description is the whole message, linkText its tail that
 * opens the goals of the category.
 */
data class NoGoalsUiModel(val description: String, val linkText: String, val action: CardLinks.Actions) : UiModel
