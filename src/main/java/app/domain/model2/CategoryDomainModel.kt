/*
 * Domain model that holds a category string and a private type.
 */
package app.domain.model2

import app.domain.DomainModel

class CategoryDomainModel(
    private val type: String,
    val category: String
) : DomainModel
