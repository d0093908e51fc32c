/*
 * Samsung Health weight record; fatMass is mutable and null unless set.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SWeight(
    override val uuid: String,
    override val startTime: Long,
    val weight: Float,
    var fatMass: Float? = null,
    override val custom: SCustomData?
): BaseShealthModel()
