package com.fenveria.connections.syvoza.model.samsung

import com.google.gson.annotations.SerializedName

/**
 * Only uuid is a var and has no SerializedName name, so it can be set after construction.
 */
data class SHeartRateBinningData(
    @SerializedName("heart_rate")
    val heartRate: Float,
    @SerializedName("heart_rate_min")
    val heartRateMin: Float,
    @SerializedName("heart_rate_max")
    val heartRateMax: Float,
    @SerializedName("start_time")
    override val startTime: Long,
    @SerializedName("end_time")
    val endTime: Long,
    override var uuid: String,
    override val custom: SCustomData?
) : BaseShealthModel()
