package dashboard.score

import io.reactivex.Observable

/**
 * The activity (movement) subscore of the health score.
 */
interface ActivityScoreSource {

    fun observeActivityScores(): Observable<ActivityScore>

    /**
     * The same stream as [observeActivityScores].
     */
    fun getActivityScore(): Observable<ActivityScore> = observeActivityScores()
}
