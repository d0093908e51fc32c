package com.ralnoto.tracker.shared.network.models

/**
 * A text of the catalog, found by its key.
 */
data class CatalogStringModel(
    val id: String? = null,
    val key: String? = null,
    val text: String? = null,
    val links: List<LinkModel>? = null
)
