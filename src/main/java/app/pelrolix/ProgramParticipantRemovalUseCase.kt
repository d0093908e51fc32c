package app.pelrolix

import io.reactivex.Completable as b_2
import app.pelrolix.PelroLixRepository as PelroLixDetailsRepository

class ProgramParticipantRemovalUseCase(
    private val pelroLixDetailsRepository: PelroLixDetailsRepository
) {

    /**
     * Removes by participant id; the result is then observed on the computation scheduler.
     */
    fun removeParticipant(programParticipantId: String): b_2 =
        pelroLixDetailsRepository.removeParticipant(programParticipantId)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
}
