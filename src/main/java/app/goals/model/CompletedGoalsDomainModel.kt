package app.goals.model

import app.domain.DomainModel

/**
 * The member's completed goals, shown as one card that leads to them.
 */
data class CompletedGoalsDomainModel(val items: List<DomainModel>) : DomainModel
