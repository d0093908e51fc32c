package com.ralnoto.tracker.shared.network.models

/**
 * A tag: the resource it tags (entity) and its own links.
 */
data class TagModel(
    val id: String? = null,
    val kind: String? = null,
    val entity: ObjectModel? = null,
    val links: List<LinkModel>? = null
)
