package app.dashboard

import app.domain.DomainModelCollection
import io.reactivex.Observable
import sleepscore.model.SleepScoreDomainModel

/**
 * The sleep subscore of the health score.
 */
interface SleepScoreRepository {

    fun observeSleepScore(): Observable<SleepScoreDomainModel>

    /**
     * The score wrapped as a one-item section collection, one per score emission.
     */
    fun sleepScores(): Observable<DomainModelCollection> =
        observeSleepScore().map { DomainModelCollection(listOf(it)) }
}
