package wellbeing2

import app.domain.DomainModel

/**
 * The financial wellbeing score.
 */
data class WellbeingScore(val score: Int) : DomainModel
