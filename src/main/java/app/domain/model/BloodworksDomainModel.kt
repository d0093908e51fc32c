/*
 * Holds nullable blood-test readings; any field may be absent independently.
 */
package app.domain.model

import app.domain.DomainModel

data class BloodworksDomainModel(
    val tsc: Double?,
    val ldl: Double?,
    val hdl: Double?,
    val tgl: Double?,
    val fbg: Double?,
    val hbA1cPercents: Double?
) : DomainModel
