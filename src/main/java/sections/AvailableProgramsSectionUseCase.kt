package sections

import app.domain.DomainModelCollection
import io.reactivex.Observable

/**
 * Saves the user's smoking habit (true: smokes now) and emits the smoking section as it then
 * stands.
 */
interface AvailableProgramsSectionUseCase {
    fun observeSmokingHabits(forceRefresh: Boolean): Observable<DomainModelCollection>
}
