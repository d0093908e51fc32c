package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

/**
 * A new lifestyle entry: the smoking status or the custom answers (diet) it sets, with the time it
 * was entered.
 */
data class LifestylesRequestBody(
    val smokingNow: Boolean? = null,
    val smoking: Boolean? = null,
    val validSince: String? = null,
    val quitSince: String? = null,
    val manualCreate: String? = null,
    val currentDate: String? = null,
    @SerializedName("custom") val lifestyle: LifestylesModel.Custom? = null
)
