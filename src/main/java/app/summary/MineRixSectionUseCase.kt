package app.summary

import domain.HsSummaryDomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import sources.HealthScoreSource

/**
 * The health-score summary section: the deltas of the recent days, week and month. Only the
 * repository call runs on the io scheduler; callers choose the thread they observe on.
 */
class MineRixSectionUseCase(private val mineRixSectionRepository: HealthScoreSource) {

    operator fun invoke(): Observable<HsSummaryDomainModel> =
        mineRixSectionRepository.deltaSummary
            .subscribeOn(Schedulers.io())
            .toObservable()
}
