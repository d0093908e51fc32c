/*
 * Article data for the domain layer: a required id and five nullable fields.
 */
package app.articles2

import app.domain.DomainModel

data class ArticleDomainModel(
    val id: String, // never null
    val imageUri: String?,
    val name: String?,
    val lead: String?,
    val description: String?,
    val category: String?
): DomainModel
