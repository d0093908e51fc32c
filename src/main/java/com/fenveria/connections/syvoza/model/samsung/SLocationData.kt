/*
 * Holds one location fix at startTime; latitude and longitude are required, while altitude and
 * accuracy may be null.
 */
package com.fenveria.connections.syvoza.model.samsung

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the start_time JSON key onto startTime.
 */
data class SLocationData (
        @field:SerializedName("start_time") override val startTime: Long,
        val latitude: Float,
        val longitude: Float,
        val altitude: Float?,
        val accuracy: Float?,
        override var uuid: String,
        override val custom: SCustomData?
) : BaseShealthModel()
