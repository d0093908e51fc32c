package app.pelrolix

import bo.b_2

class ProgramParticipantRemovalUseCase(
    private val pelroLixDetailsRepository: PelroLixDetailsRepository
) {

    /**
     * Removes by participant id; the result then goes through x(bp.a_2.a()).
     */
    fun removeParticipant(programParticipantId: String): b_2 =
        pelroLixDetailsRepository.removeProgramParticipant(programParticipantId)
            .x(bp.a_2.a())
}
