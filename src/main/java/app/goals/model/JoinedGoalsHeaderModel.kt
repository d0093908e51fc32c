package app.goals.model

import app.domain.DomainModel

/**
 * The header row above the joined goals.
 */
class JoinedGoalsHeaderModel : DomainModel
