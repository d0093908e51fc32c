package app.smoking

import app.domain.DomainModel

/**
 * The smoking habit as just saved: isSmoker is true when the user smokes now.
 */
data class SmokingHabitsSet(val isSmoker: Boolean) : DomainModel
