package com.ralnoto.tracker.shared.network.models

/**
 * The catalog's root resource: links to the catalog collections (assets, programs, goals, uris,
 * services, ...), each named by its rel.
 */
data class CatalogRootModel(
    val links: List<LinkModel>? = null
)
