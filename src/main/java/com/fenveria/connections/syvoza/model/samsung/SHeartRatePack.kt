/*
 * Holds one heart-rate record from startTime to endTime, with a single heartRate and continuous
 * samples kept as raw bytes.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SHeartRatePack(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val heartRate: Int,
    val continousHeartRate: ByteArray,
    override val custom: SCustomData?
) : BaseShealthModel()
