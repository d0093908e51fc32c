package healthscore.mapping

import bo.Observable
import app.futures.Schedulers
import datasource.HealthScoreEmitter
import app.nutrition.NutritionScoreDomainModel
import app.nutrition.NutritionScoreRepository
import kotlin.math.roundToInt

class HealthScoreSubscoreMapper(private var healthScoreEmitterDataSource: HealthScoreEmitter) : NutritionScoreRepository {

    /**
     * Maps each subscores emission to a nutrition score. A missing nutrition subscore gives a null
     * score, and 72.5 rounds to 73.
     */
    override fun observeNutritionScores(): Observable<NutritionScoreDomainModel?> {
        return healthScoreEmitterDataSource.subscoresStream
            .subscribeOn(Schedulers.c())
            .observeOn(Schedulers.a())
            .map { hsSubscores ->
                NutritionScoreDomainModel(
                    score = hsSubscores.nutrition?.roundToInt()
                )
            }
    }
}
