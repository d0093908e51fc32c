/*
 * Adapts the health-score emitter's subscore stream to the sleep-score repository contract.
 * Subscription runs on the io scheduler, results arrive on the computation scheduler, and each
 * Subscores value becomes a SleepScoreDomainModel holding only the rounded sleep subscore.
 */
package healthscore3

import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.Subscores
import app.dashboard.SleepScoreRepository
import healthscore.HealthScoreEmitter
import kotlin.math.roundToInt
import sleepscore.model.SleepScoreDomainModel

class HealthScoreRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScoreEmitter
) : SleepScoreRepository {

    private object SubscoresMapper {
        /**
         * A null sleep subscore stays null; otherwise it rounds to the nearest Int, so 72.5
         * becomes 73 and 72.4 becomes 72.
         */
        fun map(hsSubscores: Subscores): SleepScoreDomainModel = SleepScoreDomainModel(
            value = hsSubscores.sleep?.let { it.roundToInt() }
        )
    }

    override fun observeSleepScore(): Observable<SleepScoreDomainModel> =
        healthScoreEmitterDataSource.observeSubscores()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .map(SubscoresMapper::map)
}
