package com.ralnoto.tracker.shared.network.models

/**
 * A message of the catalog: title, lead (markdown, may hold an image link), body and how
 * important it is.
 */
data class CatalogMessageModel(
    val id: String? = null,
    val key: String? = null,
    val title: String? = null,
    val lead: String? = null,
    val body: String? = null,
    val importance: Double = 0.0,
    val links: List<LinkModel>? = null
)
