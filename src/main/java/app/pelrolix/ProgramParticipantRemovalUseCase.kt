package app.pelrolix

import io.reactivex.Completable
import app.pelrolix.PelroLixRepository

class ProgramParticipantRemovalUseCase(
    private val pelroLixDetailsRepository: PelroLixRepository
) {

    /**
     * Removes by participant id; the result is then observed on the computation scheduler.
     */
    fun removeParticipant(programParticipantId: String): Completable =
        pelroLixDetailsRepository.removeParticipant(programParticipantId)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
}
