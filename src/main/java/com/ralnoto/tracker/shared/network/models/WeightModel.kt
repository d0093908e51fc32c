package com.ralnoto.tracker.shared.network.models

/**
 * A user's latest weight: body mass in kilograms.
 */
data class WeightModel(
    val mass: Double? = null
)
