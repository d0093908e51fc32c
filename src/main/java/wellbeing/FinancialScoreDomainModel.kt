package wellbeing

import app.domain.DomainModel

/**
 * The financial wellbeing score of the details screen.
 */
data class FinancialScoreDomainModel(val score: Int) : DomainModel
