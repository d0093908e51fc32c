package app.domain.model

import app.domain.DomainModel

/**
 * itemsToAdd lists the metric sections that the title's add menu offers, in menu order.
 */
data class BodyTitleDomainModel(
    val contentType: ContentType,
    val itemsToAdd: List<MetricSectionType>
) : DomainModel
