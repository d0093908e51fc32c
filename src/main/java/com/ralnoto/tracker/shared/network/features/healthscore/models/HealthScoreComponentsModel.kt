/*
 * Three optional float components, body, feelings and lifestyle, each null unless given.
 */
package com.ralnoto.tracker.shared.network.features.healthscore.models

data class HealthScoreComponentsModel(
    val body: Float? = null,
    val feelings: Float? = null,
    val lifestyle: Float? = null,
)
