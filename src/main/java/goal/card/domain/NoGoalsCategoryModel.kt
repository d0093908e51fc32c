package goal.card.domain

import app.domain.DomainModel

/**
 * The goals section of a health category when no goal of the category is running; category is
 * the goal category key (null: all categories).
 */
data class NoGoalsCategoryModel(val category: String?) : DomainModel
