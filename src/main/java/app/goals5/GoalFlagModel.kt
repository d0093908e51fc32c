/*
 * Carries one on or off flag that defaults to off when no value is given.
 */
package app.goals5

import app.domain.DomainModel

class GoalFlagModel(val enabled: Boolean = false) : DomainModel
