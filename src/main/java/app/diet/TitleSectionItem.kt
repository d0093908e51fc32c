package app.diet

import app.domain.DomainModel

/**
 * The title row of the diet section of the nutrition screen.
 */
class TitleSectionItem : DomainModel {
    override fun equals(other: Any?): Boolean = other is TitleSectionItem

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "TitleSectionItem()"
}
