package com.fenveria.points.data.models

/**
 * One key/value label of a campaign.
 */
data class LabelModel(
    val key: String? = null,
    val value: String? = null
)
