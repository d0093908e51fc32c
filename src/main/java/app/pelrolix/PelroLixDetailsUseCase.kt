package app.pelrolix

import app.usecase.AvailableCyvoTiaUseCase
import bo.p_2

class PelroLixDetailsUseCase(
    private val pelroLixDetailsRepository: PelroLixDetailsRepository
) : AvailableCyvoTiaUseCase {

    override fun execute(params: Pair<String, Boolean>): p_2<PelroLixDetails> {
        // First is the session id; second tells the repository whether the add picker is open.
        val (sessionId, isAddPickerOpened) = params
        return pelroLixDetailsRepository.getPelroLixDetails(sessionId, isAddPickerOpened)
            .F(bp.a_2.a())
            .S()
    }
}
