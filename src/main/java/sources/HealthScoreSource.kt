package sources

import domain.HsSummaryDomainModel
import io.reactivex.Single

/**
 * The health-score changes (deltas) of the recent days, week and month.
 */
interface HealthScoreSource {
    val deltaSummary: Single<HsSummaryDomainModel>
}
