/*
 * Refreshes by calling the repository's joinSession, with completion or error observed on the
 * computation scheduler.
 */
package app.pelrolix

import io.reactivex.Completable
import app.pelrolix.PelroLixRepository

class PelroLixRefreshUseCase(
    private val pelroLixDetailsRepository: PelroLixRepository
) {

    fun refreshPelroLix(pelroLixId: String, sessionState: String?): Completable =
        pelroLixDetailsRepository.joinSession(pelroLixId, sessionState)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
}
