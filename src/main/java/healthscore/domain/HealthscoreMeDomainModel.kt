/*
 * Carries the healthscore text shown for the current user plus an optional avatar URI, with
 * equality and hashing based on both fields.
 */
package healthscore.domain

import app.domain.DomainModel

/**
 * Domain Model for Me in healthscore section
 */
class HealthscoreMeDomainModel(
    val healthscore: String,
    val avatarUri: String?
) : DomainModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HealthscoreMeDomainModel) return false

        if (healthscore != other.healthscore) return false
        if (avatarUri != other.avatarUri) return false

        return true
    }

    override fun hashCode(): Int {
        var result = healthscore.hashCode()
        // A null avatar adds 0, keeping hashCode consistent with equals when neither model has an
        // avatar.
        result = 31 * result + (avatarUri?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HealthscoreMeDomainModel(healthscore=$healthscore, avatarUri=$avatarUri)"
    }
}
