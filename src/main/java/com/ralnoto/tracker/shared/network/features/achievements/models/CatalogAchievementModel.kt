package com.ralnoto.tracker.shared.network.features.achievements.models

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * An achievement of the catalog that users can earn.
 */
data class CatalogAchievementModel(
    val id: String? = null,
    val key: String? = null,
    val name: String? = null,
    val description: String? = null,
    val links: List<LinkModel>? = null
)
