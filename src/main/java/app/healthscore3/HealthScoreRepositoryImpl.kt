package app.healthscore3

import app.dashboard.SleepScoreRepository
import healthscore.HealthScoreEmitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import sleepscore.model.SleepScoreDomainModel

/**
 * The sleep subscore of the stored health score (HealthScoreModule.provideSleepScoreRepository).
 */
class HealthScoreRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScoreEmitter,
) : SleepScoreRepository {

    /**
     * A null sleep subscore gives a null score; otherwise it is rounded half up, e.g. 72.5 becomes
     * 73.
     */
    override fun observeSleepScore(): Observable<SleepScoreDomainModel> {
        return healthScoreEmitterDataSource
            .subscores()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { hsSubscores ->
                SleepScoreDomainModel(hsSubscores.sleep?.roundToInt())
            }
    }
}
