package summary

import domain.HsSummaryDomainModel
import io.reactivex.Observable
import sources.HealthScoreSource

/**
 * The health-score changes of the last days, week and month for the details screen's summary
 * (MineRix) section, as a stream of one summary.
 */
class HsSummaryUseCase(private val healthScoreSource: HealthScoreSource) {

    operator fun invoke(): Observable<HsSummaryDomainModel> = healthScoreSource.deltaSummary.toObservable()
}
