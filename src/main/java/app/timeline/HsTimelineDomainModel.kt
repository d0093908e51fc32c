package app.timeline

import app.domain.DomainModel

/**
 * Map values may be null, so readers must handle keys without a value.
 */
data class HsTimelineDomainModel(val values: Map<String, String?>, val allValuesFetched: Boolean) : DomainModel
