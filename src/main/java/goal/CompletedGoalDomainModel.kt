/*
 * Immutable completed-goal record; toString, equals and hashCode all cover the same six
 * properties, so equal instances hash alike.
 */
package goal

import app.domain.DomainModel
import app.goals.domain.GoalLevelDomainModel

class CompletedGoalDomainModel(
    val id: String,
    val key: String,
    val title: String?,
    val imageUri: String?,
    val completionTime: String?,
    val level: GoalLevelDomainModel?
) : DomainModel {

    override fun toString(): String {
        return "CompletedGoalDomainModel(id=$id, key=$key, title=$title, imageUri=$imageUri, " + "completionTime=$completionTime, level=$level)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Also rejects null; the class is final, so no subclass instance can match.
        if (other !is CompletedGoalDomainModel) {
            return false
        }
        // Fields are compared in declaration order, returning at the first mismatch; two nullable
        // fields that are both null count as equal.
        if (id != other.id) {
            return false
        }
        if (key != other.key) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (imageUri != other.imageUri) {
            return false
        }
        if (completionTime != other.completionTime) {
            return false
        }
        if (level != other.level) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + key.hashCode()
        // Null properties add 0: with id and key hashing to 1 and 2 and the rest null, the result
        // is 33 * 31^4 = 30476193.
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (imageUri?.hashCode() ?: 0)
        result = 31 * result + (completionTime?.hashCode() ?: 0)
        result = 31 * result + (level?.hashCode() ?: 0)

        return result
    }
}
