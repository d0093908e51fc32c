/*
 * Samsung Health step-count record holding a time range, device id, step count and time offset.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SStepCount(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val deviceUuid: String,
    val count: Int,
    val timeOffset: Long,
    override val custom: SCustomData?
): BaseShealthModel()
