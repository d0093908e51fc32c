package healthscore3

import bo.p_2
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
         * A missing sleep subscore stays null. Otherwise it is rounded to the nearest integer, for
         * example 72.5 becomes 73. A NaN subscore makes roundToInt throw.
         */
        fun map(hsSubscores: Subscores): SleepScoreDomainModel = SleepScoreDomainModel(
            value = hsSubscores.sleep?.let { it.roundToInt() }
        )
    }

    override fun observeSleepScore(): p_2<SleepScoreDomainModel> =
        healthScoreEmitterDataSource.observeSubscores()
            .subscribeOn(bp.a_2.c())
            .observeOn(bp.a_2.a())
            .map(SubscoresMapper::map)
}
