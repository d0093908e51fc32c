/*
 * Open base for blood readings that carry a single numeric value.
 */
package com.fenveria.connections.syvoza.model.samsung

open class SBloodValue(
    override val uuid: String,
    override val startTime: Long,
    val value: Float,
    override val custom: SCustomData?
) : BaseShealthModel()
