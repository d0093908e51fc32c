package com.ralnoto.tracker.shared.network.models

/**
 * An article of the catalog.
 */
data class ArticleModel(
    val id: String? = null,
    val key: String? = null,
    val title: String? = null,
    val lead: String? = null,
    val body: String? = null,
    val media: List<MediumModel?>? = null,
    val links: List<LinkModel>? = null
)
