/*
 * Holds the three optional healthscore component scores and the shared maximum they are measured
 * against. Equality compares all four fields. hashCode folds the same fields with a factor of 31,
 * so equal instances always hash alike.
 */
package healthscore.domain

import app.domain.DomainModel

class HealthscoreComponentsDomainModel(
    val lifestyle: Int?,
    val body: Int?,
    val feeling: Int?,
    val maxValue: Int
) : DomainModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HealthscoreComponentsDomainModel) return false

        if (lifestyle != other.lifestyle) return false
        if (body != other.body) return false
        if (feeling != other.feeling) return false
        if (maxValue != other.maxValue) return false

        return true
    }

    override fun hashCode(): Int {
        // A null component contributes 0, so models with missing scores still hash without error.
        var result = lifestyle?.hashCode() ?: 0
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + (feeling?.hashCode() ?: 0)
        result = 31 * result + maxValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "HealthscoreComponentsDomainModel(lifestyle=$lifestyle, body=$body, feeling=$feeling, maxValue=$maxValue)"
    }
}
