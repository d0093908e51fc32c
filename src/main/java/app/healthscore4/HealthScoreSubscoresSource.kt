/*
 * Maps the health-score subscore stream to ActivityScore values, subscribing upstream on the IO
 * scheduler and doing the mapping on the computation scheduler.
 */
package app.healthscore4

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import dashboard.score.ActivityScore
import dashboard.score.ActivityScoreSource
import healthscore.HealthScoreEmitter
import kotlin.math.roundToInt

class HealthScoreSubscoresSource(private val healthScoreEmitterDataSource: HealthScoreEmitter) :
    ActivityScoreSource {

    override fun observeActivityScores(): Observable<ActivityScore> {

        return healthScoreEmitterDataSource.observeSubscores()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { hsSubscores ->
                ActivityScore(hsSubscores.movement?.let { it.roundToInt() })
            }
    }
}
