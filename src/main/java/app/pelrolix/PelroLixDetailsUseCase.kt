/*
 * Exposes a session's events from the repository as an Observable, delivered on the computation
 * scheduler.
 */
package app.pelrolix

import app.usecase.AvailableCyvoTiaUseCase
import io.reactivex.Observable
import app.pelrolix.PelroLixEvent
import app.pelrolix.PelroLixRepository

class PelroLixDetailsUseCase(
    private val pelroLixDetailsRepository: PelroLixRepository
) : AvailableCyvoTiaUseCase {

    fun execute(params: Pair<String, Boolean>): Observable<PelroLixEvent> {
        // The first element is the session id and the second is whether the add picker is open.
        // Both pass unchanged to the repository.
        val (sessionId, isAddPickerOpened) = params
        return pelroLixDetailsRepository.getSessionEvent(sessionId, isAddPickerOpened)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .toObservable()
    }
}
