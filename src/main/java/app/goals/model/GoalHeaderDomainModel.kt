package app.goals.model

import app.domain.DomainModel

/**
 * The title row above the member's goals.
 */
class GoalHeaderDomainModel : DomainModel
