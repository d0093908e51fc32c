package app.activegoals

import app.domain.DomainModel

/**
 * Shown instead of goal suggestions when the member already runs the most goals at a time.
 */
class GoalsLimitModel : DomainModel
