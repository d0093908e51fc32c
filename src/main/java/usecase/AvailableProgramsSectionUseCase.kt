package usecase

import app.domain.DomainModelCollection
import io.reactivex.Observable

/**
 * Loads the sections of a named page, one collection per section in page order.
 */
interface AvailableProgramsSectionUseCase {
    fun loadSections(pageName: String): Observable<List<DomainModelCollection>>
}
