/*
 * Blood glucose reading: a shared blood value plus a meal type, with every other field handed to
 * SBloodValue.
 */
package com.fenveria.connections.syvoza.model.samsung

class SBloodGlucose(
    val mealType: Int,
    uuid: String,
    startTime: Long,
    value: Float,
    override val custom: SCustomData?
) : SBloodValue(
    uuid = uuid,
    startTime = startTime,
    value = value,
    custom = custom
)
