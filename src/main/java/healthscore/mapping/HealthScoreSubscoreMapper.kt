/*
 * Adapts the health score subscores stream into a stream of nutrition score models, subscribing on
 * the io scheduler and mapping on the computation scheduler.
 */
package healthscore.mapping

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import datasource.HealthScoreEmitter
import app.nutrition.NutritionScoreDomainModel
import app.nutrition.NutritionScoreRepository
import kotlin.math.roundToInt

class HealthScoreSubscoreMapper(private var healthScoreEmitterDataSource: HealthScoreEmitter) : NutritionScoreRepository {

    override fun observeNutritionScores(): Observable<NutritionScoreDomainModel?> {
        // A null nutrition subscore gives a null value. Otherwise the subscore is rounded to the
        // nearest Int, so 72.5 gives 73.
        return healthScoreEmitterDataSource.subscoresStream
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { hsSubscores ->
                NutritionScoreDomainModel(
                    value = hsSubscores.nutrition?.roundToInt()
                )
            }
    }
}
