/*
 * Holds one sleep session from startTime to endTime, with a time offset.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SSleep(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val timeOffsset: Long,
    override val custom: SCustomData?
) : BaseShealthModel()
