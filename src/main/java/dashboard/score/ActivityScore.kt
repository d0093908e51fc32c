/*
 * Holds one nullable integer score as a domain model, and equality, hash code and string form all
 * depend only on that value, with a null value hashing to 0.
 */
package dashboard.score

import app.domain.DomainModel

class ActivityScore(
    val value: Int?
) : DomainModel {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityScore) return false

        val that = other

        if (value != that.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ActivityScoreDomainModel(value=$value)"
    }
}
