package app.domain.model

import app.domain.DomainModel

/**
 * itemsToAdd is typed as Any, so its element types are not checked at compile time.
 */
data class BodyTitleDomainModel(
    val contentType: ContentType,
    val itemsToAdd: List<Any>
) : DomainModel
