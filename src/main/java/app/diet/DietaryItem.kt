package app.diet

import app.domain.DomainModel

/**
 * The diet selection row of the nutrition screen, before a diet is shown in it.
 */
class DietaryItem : DomainModel {
    override fun equals(other: Any?): Boolean = other is DietaryItem

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "DietaryItem()"
}
