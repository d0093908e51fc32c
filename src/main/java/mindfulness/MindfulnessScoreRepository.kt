package mindfulness

import io.reactivex.Observable

/**
 * The mindfulness subscore of the health score.
 */
interface MindfulnessScoreRepository {

    fun observe(): Observable<MindfulnessScoreDomainModel>

    /**
     * The same stream as [observe]: the latest score, then every change.
     */
    fun observeLatest(): Observable<MindfulnessScoreDomainModel> = observe()
}
