package app.nutrition

import io.reactivex.Observable

/**
 * The nutrition subscore of the health score.
 */
interface NutritionScoreRepository {

    fun observeNutritionScores(): Observable<NutritionScoreDomainModel?>

    /**
     * The same stream as [observeNutritionScores].
     */
    fun observe(): Observable<NutritionScoreDomainModel?> = observeNutritionScores()
}
