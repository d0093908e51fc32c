/*
 * Holds one height measurement taken at startTime, with optional custom data.
 */
package com.fenveria.connections.syvoza.model.samsung

data class SHeight(
    override val uuid: String,
    override val startTime: Long,
    val height: Float,
    override val custom: SCustomData?
) : BaseShealthModel()
