/*
 * Converts each FinancialScoreDomainModel in a collection into an ObveVelSummaryUiModel with its
 * score; other items are logged and dropped, keeping the remaining order.
 */
package app.score

import app.domain.DomainModelCollection
import com.ralnoto.tracker.legacy.utils.Logger2
import wellbeing.FinancialScoreDomainModel

object ObveVelSummaryMapper {
    fun mapToUiModels(domainModelCollection: DomainModelCollection) = domainModelCollection.items.mapNotNull {
        when (it) {
            is FinancialScoreDomainModel -> ObveVelSummaryUiModel(
                obveVelScore = it.score
            )
            else -> {
                Logger2.d("Invalid domain model: $it")
                null
            }
        }
    }
}
