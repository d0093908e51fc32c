/*
 * Domain model that carries an optional integer sleep score.
 */
package sleepscore.model

import app.domain.DomainModel

data class SleepScoreDomainModel(val value: Int?) : DomainModel
