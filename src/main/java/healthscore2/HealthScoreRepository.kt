/*
 * Turns the health score emitter's subscores into mindfulness score models. The mindfulness
 * subscore is rounded to the nearest integer, or stays null when it is absent. Upstream work is
 * subscribed on the io scheduler, and the mapping runs on the computation scheduler.
 */
package healthscore2

import healthscore.HealthScoreEmitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import mindfulness.MindfulnessScoreDomainModel
import mindfulness.MindfulnessScoreRepository

class HealthScoreRepository(
    private val healthScoreEmitterDataSource: HealthScoreEmitter,
) : MindfulnessScoreRepository {

    override fun observe(): Observable<MindfulnessScoreDomainModel> {
        return healthScoreEmitterDataSource
            .subscores()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { hsSubscores ->
                MindfulnessScoreDomainModel(
                    value = hsSubscores.mindfulness?.roundToInt(),
                )
            }
    }
}
