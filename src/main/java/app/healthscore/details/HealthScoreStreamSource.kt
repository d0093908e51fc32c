package app.healthscore.details

import io.reactivex.Observable

/**
 * The greeting of the health-score details screen: the user's name with the current score.
 */
interface HealthScoreStreamSource {

    fun getHealthScoreStream(): Observable<HsDetailsGreetingDomainModel>

    /**
     * The same stream as [getHealthScoreStream].
     */
    fun getGreeting(): Observable<HsDetailsGreetingDomainModel> = getHealthScoreStream()
}
