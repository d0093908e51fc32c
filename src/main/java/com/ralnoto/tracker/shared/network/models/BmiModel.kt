package com.ralnoto.tracker.shared.network.models

/**
 * A user's latest body-mass index.
 */
data class BmiModel(
    val bmi: Double? = null
)
