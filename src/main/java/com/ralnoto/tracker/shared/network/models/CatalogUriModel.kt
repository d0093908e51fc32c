package com.ralnoto.tracker.shared.network.models

/**
 * An address kept in the catalog (a web page, a partner's app link), found by its key.
 */
data class CatalogUriModel(
    val id: String? = null,
    val key: String? = null,
    val uri: String? = null,
    val links: List<LinkModel>? = null
)
