package app.placeholder

import app.domain.DomainModel

/**
 * Marks the place of the subtitle that introduces the catalog goals suggested for a category.
 */
class CatalogPlaceholderModel : DomainModel {
    override fun equals(other: Any?): Boolean = other is CatalogPlaceholderModel

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "CatalogPlaceholderModel()"
}
