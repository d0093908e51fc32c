/*
 * One heart rate sample, an integer value spanning start and end times.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SHeartRate(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val heartRate: Int,
    override val custom: SCustomData?
) : BaseShealthModel()
