package com.fenveria.connections.syvoza.model.samsung

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only uuid is a var and has no c_2 name, so it can be set after construction.
 */
data class SHeartRateBinningData(
    @c_2("heart_rate")
    val heartRate: Float,
    @c_2("heart_rate_min")
    val heartRateMin: Float,
    @c_2("heart_rate_max")
    val heartRateMax: Float,
    @c_2("start_time")
    override val startTime: Long,
    @c_2("end_time")
    val endTime: Long,
    override var uuid: String,
    override val custom: SCustomData?
) : BaseShealthModel()
