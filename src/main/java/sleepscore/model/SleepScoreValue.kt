package sleepscore.model

import app.domain.DomainModel

/**
 * The value row of the sleep score section; null when there is no value yet.
 */
data class SleepScoreValue(val value: Long?) : DomainModel
