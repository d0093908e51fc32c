/*
 * Passes the category straight to the comparison section repository and returns its observable as
 * is, with no mapping, scheduling or error handling added.
 */
package app.comparison.ui

import app.healthscore.data.ComparisonSectionRepository
import app.usecase.AvailableCyvoTiaUseCase
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Observable

class ComparisonSectionByCategoryUseCase(private var comparisonSectionRepository: ComparisonSectionRepository) : AvailableCyvoTiaUseCase {
    fun fetchByCategory(params: Category): Observable<*> {
        return comparisonSectionRepository.observeComparisonSectionByCategory(params)
    }

}
