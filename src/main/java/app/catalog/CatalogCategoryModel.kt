package app.catalog

import app.domain.DomainModel

/**
 * The goal category a subcategory screen offers catalog goals for.
 */
data class CatalogCategoryModel(val category: String) : DomainModel
