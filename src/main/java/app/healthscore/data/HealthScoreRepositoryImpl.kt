/*
 * Builds streams that pair the user's score with an average score from the user data source, as
 * ComparisonDomainModel. The overall stream uses combineLatest, so it re-emits whenever either the
 * emitted health score or the average changes. The per-category stream zips subscores, components
 * and the category average, emitting only when each source has produced its next value. Both
 * streams subscribe on the IO scheduler and deliver results on the computation scheduler.
 */
package app.healthscore.data

import app.comparison.ui.ComparisonDomainModel
import app.datasource.HealthScoreEmitter
import datasource.UserDataSource
import app.domain.DomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.network.models.AggregateScoreModel
import kotlin.math.roundToInt

internal class HealthScoreRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScoreEmitter,
    private val userDataSource: UserDataSource
) : ComparisonSectionRepository {

    /**
     * combineLatest emits nothing until both sources have emitted at least once.
     */
    override fun healthScoreStream(): Observable<ComparisonDomainModel> {
        return Observable
            .combineLatest(
                healthScoreEmitterDataSource.healthScore(),
                userDataSource.averageHealthScoreAggregate().toObservable()
            ) { healthScore: String, averageHealthScoreAggregate: AggregateScoreModel ->
                combineHealthScores(healthScore, averageHealthScoreAggregate)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
    }

    override fun categoryScoreStream(category: Category): Observable<DomainModel> {
        val subscores = healthScoreEmitterDataSource.subscores()
        val components = healthScoreEmitterDataSource.components()
        val averageHealthScoreAggregate = userDataSource.averageCategoryScoreAggregate(category).toObservable()
        // zip pairs the n-th emission of each source, so the number of results is bounded by the
        // source that emits least.
        return Observable.zip<Subscores, Components, AggregateScoreModel, DomainModel>(
                subscores,
                components,
                averageHealthScoreAggregate
            ) { subscores: Subscores, components: Components, averageHealthScoreAggregate: AggregateScoreModel ->
                val catScore = when (category) {
                    // Activity reads the movement subscore and self-control reads the indulgences
                    // subscore. Mental wellbeing and physical health come from components rather
                    // than subscores.
                    Category.ASSESSMENT_ACTIVITY ->
                        subscores.movement
                    Category.ASSESSMENT_SLEEP ->
                        subscores.sleep
                    Category.ASSESSMENT_SELFCONTROL ->
                        subscores.indulgences
                    Category.ASSESSMENT_MENTALWELLBEING ->
                        components.feeling
                    Category.ASSESSMENT_MINDFULNESS ->
                        subscores.mindfulness
                    Category.ASSESSMENT_NUTRITION ->
                        subscores.nutrition
                    Category.ASSESSMENT_PHYSICALHEALTH ->
                        components.body
                    else -> {
                        // Throwing inside the zip function reaches subscribers as onError and ends
                        // the stream.
                        throw Exception("Subscore data for $category not found")
                    }
                }
                // A null score or mean gives null in the model. The mean is rounded to the nearest
                // integer, so 72.5 gives 73, and a NaN mean makes roundToInt throw.
                ComparisonDomainModel(catScore?.toInt(), averageHealthScoreAggregate.mean?.roundToInt())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
    }

    private fun combineHealthScores(healthScore: String, averageHealthScoreAggregate: AggregateScoreModel): ComparisonDomainModel {
        // A score string that is not an integer, such as "72.5" or an empty string, becomes null
        // rather than failing.
        return ComparisonDomainModel(healthScore.toIntOrNull(), averageHealthScoreAggregate.mean?.roundToInt())
    }
}
