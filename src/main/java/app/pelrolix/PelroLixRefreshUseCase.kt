package app.pelrolix

import io.reactivex.Completable as b_2
import app.pelrolix.PelroLixRepository as PelroLixDetailsRepository

class PelroLixRefreshUseCase(
    private val pelroLixDetailsRepository: PelroLixDetailsRepository
) {

    /**
     * A null sessionState is passed to the repository unchanged.
     */
    fun refreshPelroLix(pelroLixId: String, sessionState: String?): b_2 =
        pelroLixDetailsRepository.joinSession(pelroLixId, sessionState)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
}
