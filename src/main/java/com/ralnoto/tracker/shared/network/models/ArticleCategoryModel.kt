package com.ralnoto.tracker.shared.network.models

/**
 * A category articles are grouped in.
 */
data class ArticleCategoryModel(
    val id: String? = null,
    val key: String? = null,
    val name: String? = null,
    val links: List<LinkModel>? = null
)
