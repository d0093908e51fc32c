package app.healthscore9

import app.healthscoredata.HealthScoreEmitter
import app.indulgences.IndulgencesRepository
import app.indulgences.IndulgencesScore
import bo.Observable

class HealthScoreRepository(
    healthScoreEmitterDataSource: HealthScoreEmitter
) : IndulgencesRepository {

    private var healthScoreEmitterDataSource: HealthScoreEmitter

    init {
        this.healthScoreEmitterDataSource = healthScoreEmitterDataSource
    }

    override val healthScores: Observable<IndulgencesScore>
        get() {
            // Each read builds a new stream from the emitter. Every emitted Subscores is then
            // mapped to a single score.
            return healthScoreEmitterDataSource.observeScores()
                .subscribeOn(bp.a_2.c())
                .observeOn(bp.a_2.a())
                .map(
                    SubscoresToScoreMapper::toScore
                )
        }
}
