package com.ralnoto.tracker.shared.network.models

/**
 * One lifestyle entry of the user: smoking status (now, ever, since when) and custom answers such
 * as the diet.
 */
data class LifestylesModel(
    val id: String? = null,
    val smokingNow: Boolean? = null,
    val smoking: Boolean? = null,
    val validSince: String? = null,
    val quitSince: String? = null,
    val custom: Custom? = null,
    val links: List<LinkModel>? = null
) {
    data class Custom(
        val diet: String? = null
    )
}
