package com.norvolio.network.models

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * A goal of the goal catalog. duration is in days; schedule and reminder name the goal's reminder
 * schedule and its default time; importance ranks goals within their category.
 */
data class CatalogGoalModel(
    val key: String = "",
    val category: String = "",
    val title: String? = null,
    val shortDescription: String? = null,
    val longDescription: String? = null,
    val objectiveDescription: String? = null,
    val duration: Int = 0,
    val periodCount: Int? = null,
    val levels: List<GoalLevelModel> = emptyList(),
    val target: String? = null,
    val targetType: String? = null,
    val targetValue: Double? = null,
    val availability: String? = null,
    val schedule: String? = null,
    val reminder: String? = null,
    val assetHeader: String? = null,
    val importance: Double? = null,
    val links: List<LinkModel>? = null,
)
