/*
 * Holds one sleep-stage interval from startTime to endTime, with a time offset, a sleepId string
 * and an Int stage code.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SSleepStage(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val timeOffsset: Long,
    val sleepId: String,
    val stage: Int,
    override val custom: SCustomData?
) : BaseShealthModel()
