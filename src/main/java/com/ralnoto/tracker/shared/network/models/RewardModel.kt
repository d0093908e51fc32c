package com.ralnoto.tracker.shared.network.models

/**
 * A reward a message grants on completion: its kind (e.g. points) and amount.
 */
data class RewardModel(
    val kind: String? = null,
    val value: Double? = null
)
