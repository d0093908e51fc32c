package com.ralnoto.tracker.shared.network.features.healthscore.models

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * The health score of one day (date as yyyy-MM-dd): the score, its components and sub-scores, the
 * change since the previous score (delta, per domain in subdeltas) and what explains it.
 */
data class HealthScoreModel(
    val date: String? = null,
    val score: Float? = null,
    val delta: HealthScoreDelta? = null,
    val components: HealthScoreComponentsModel? = null,
    val subscores: HealthScoreSubScoreModel? = null,
    val subdeltas: HealthScoreSubDeltaModel? = null,
    val explanations: List<HealthScoreExplanationModel>? = null,
    val links: List<LinkModel>? = null
)
