package com.ralnoto.tracker.shared.network.models

/**
 * One entry of the health score aggregates collection: the overall score, its sub-scores and its
 * components, each as an aggregate over all users.
 */
data class AggregatesDataModel(
    val time: String? = null,
    val score: AggregateScoreModel? = null,
    val subscores: Subscores? = null,
    val components: Components? = null
) {
    data class Subscores(
        val sleep: AggregateScoreModel? = null,
        val movement: AggregateScoreModel? = null,
        val mindfulness: AggregateScoreModel? = null,
        val indulgences: AggregateScoreModel? = null,
        val nutrition: AggregateScoreModel? = null
    )

    data class Components(
        val body: AggregateScoreModel? = null,
        val feelings: AggregateScoreModel? = null
    )
}
