/*
 * Exposes indulgence scores by subscribing to the emitter's score stream on the io scheduler, then
 * mapping each Subscores to an IndulgencesScore on the computation scheduler.
 */
package app.healthscore9

import app.healthscoredata.HealthScoreEmitter
import app.indulgences.IndulgencesRepository
import app.indulgences.IndulgencesScore
import io.reactivex.Observable

class HealthScoreRepository(
    healthScoreEmitterDataSource: HealthScoreEmitter
) : IndulgencesRepository {

    private var healthScoreEmitterDataSource: HealthScoreEmitter

    init {
        this.healthScoreEmitterDataSource = healthScoreEmitterDataSource
    }

    override val healthScores: Observable<IndulgencesScore>
        get() {
            // Each read of the property builds a new chain, so every access subscribes to
            // observeScores separately.
            return healthScoreEmitterDataSource.observeScores()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(
                    SubscoresToScoreMapper::toScore
                )
        }
}
