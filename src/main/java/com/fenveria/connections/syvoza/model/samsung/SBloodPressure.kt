/*
 * One blood pressure reading with systolic, diastolic and mean values.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SBloodPressure(
    override val uuid: String,
    override val startTime: Long,
    val systolic: Float,
    val diastolic: Float,
    val mean: Float,
    var pulse: Int? = null,
    override val custom: SCustomData?
) : BaseShealthModel()
