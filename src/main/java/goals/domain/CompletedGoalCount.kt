package goals.domain

import app.domain.DomainModel

/**
 * How many goals the member has completed.
 */
data class CompletedGoalCount(val count: Int) : DomainModel
