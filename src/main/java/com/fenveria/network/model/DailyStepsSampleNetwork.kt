/*
 * Holds one day's step sample from JSON, overriding date, originId, source, type and time from
 * DailySampleNetwork.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

data class DailyStepsSampleNetwork(
    @SerializedName("date")
    override val date: String,
    @SerializedName("originId")
    override val originId: String,
    @SerializedName("source")
    override val source: String? = null,
    @SerializedName("type")
    override val type: String,
    @SerializedName("steps")
    val steps: Int?,
    @SerializedName("time")
    override val time: Date? = null
) : DailySampleNetwork()
