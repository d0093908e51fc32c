package app.pelrolix

import io.reactivex.Completable
import app.pelrolix.PelroLixRepository as PelroLixDetailsRepository

class ProgramParticipantRemovalUseCase(
    private val pelroLixDetailsRepository: PelroLixDetailsRepository
) {

    /**
     * Removes by participant id; the result is then observed on the computation scheduler.
     */
    fun removeParticipant(programParticipantId: String): Completable =
        pelroLixDetailsRepository.removeParticipant(programParticipantId)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
}
