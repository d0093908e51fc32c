/*
 * One exercise session: times and duration, type codes, optional distance, altitude, speed and
 * heart-rate figures, the source device and its live samples.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SExercise(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val type: Int,
    val customType: String?,
    val distance: Float?,
    val altitudeGain: Float?,
    val altitudeLost: Float?,
    val meanSpeed: Float?,
    val meanHeartRate: Float?,
    val deviceId: String,
    val liveDataList: List<SLiveData>,
    override val custom: SCustomData?
) : BaseShealthModel()
