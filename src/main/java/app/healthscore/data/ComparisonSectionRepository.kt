package app.healthscore.data

import app.comparison.ui.ComparisonDomainModel
import app.domain.DomainModel
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Observable

/**
 * The user's score next to the average of the peer group: for the whole health score and for one
 * assessment category.
 */
interface ComparisonSectionRepository {

    fun healthScoreStream(): Observable<ComparisonDomainModel>

    fun categoryScoreStream(category: Category): Observable<DomainModel>

    /**
     * The health-score comparison section.
     */
    fun observeComparisonSection(): Observable<ComparisonDomainModel> = healthScoreStream()

    /**
     * The comparison section of one category.
     */
    fun observeComparisonSectionByCategory(category: Category): Observable<DomainModel> =
        categoryScoreStream(category)
}
