package app.healthscore6

import app.datasources.HealthScoreEmitter
import app.health.PhysicalHealthRepository
import app.health.PhysicalScoreDomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

/**
 * The physical-health score is the body component of the health score.
 */
class BodyHealthScoreSource(private val healthScoreEmitterDataSource: HealthScoreEmitter) :
    PhysicalHealthRepository {

    /**
     * A missing body component gives a null score; otherwise it is rounded, 72.5 giving 73.
     */
    override fun observe(): Observable<PhysicalScoreDomainModel> =
        healthScoreEmitterDataSource.healthScores()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { components -> PhysicalScoreDomainModel(components.body?.roundToInt()) }
}
