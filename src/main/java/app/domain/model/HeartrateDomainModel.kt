package app.domain.model

import app.domain.DomainModel

/**
 * Holds three nullable integer readings; any of them may be absent.
 */
data class HeartrateDomainModel(
    val restingBpm: Int?,
    val systolic: Int?,
    val diastolic: Int?
) : DomainModel
