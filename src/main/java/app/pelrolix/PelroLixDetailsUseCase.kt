package app.pelrolix

import app.usecase.AvailableCyvoTiaUseCase
import io.reactivex.Observable
import app.pelrolix.PelroLixEvent as PelroLixDetails
import app.pelrolix.PelroLixRepository as PelroLixDetailsRepository

class PelroLixDetailsUseCase(
    private val pelroLixDetailsRepository: PelroLixDetailsRepository
) : AvailableCyvoTiaUseCase {

    fun execute(params: Pair<String, Boolean>): Observable<PelroLixDetails> {
        // First is the session id; second tells the repository whether the add picker is open.
        val (sessionId, isAddPickerOpened) = params
        return pelroLixDetailsRepository.getSessionEvent(sessionId, isAddPickerOpened)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .toObservable()
    }
}
