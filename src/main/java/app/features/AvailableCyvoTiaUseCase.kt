package app.features

import app.domain.DomainModelCollection
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Observable

/**
 * The programs available for one category, as sections of a list.
 */
interface AvailableCyvoTiaUseCase {

    fun observePrograms(params: Category): Observable<DomainModelCollection>
}
