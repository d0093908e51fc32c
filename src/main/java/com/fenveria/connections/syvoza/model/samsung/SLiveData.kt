/*
 * Holds one live sample taken at startTime; every metric is nullable, so a sample may carry any
 * subset of them.
 */
package com.fenveria.connections.syvoza.model.samsung

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the start_time and heart_rate JSON keys onto these two fields; uuid is a var and can
 * be reassigned after construction.
 */
data class SLiveData(
        override var uuid: String,
        @field:SerializedName("start_time") override val startTime: Long,
        @field:SerializedName("heart_rate") val heartRate: Float?,
        val cadence: Float?,
        val count: Int?,
        val power: Float?,
        val speed: Float?,
        val distance: Float?,
        override val custom: SCustomData?
) : BaseShealthModel()
