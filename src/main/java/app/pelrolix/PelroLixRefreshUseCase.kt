package app.pelrolix

import bo.b_2

class PelroLixRefreshUseCase(
    private val pelroLixDetailsRepository: PelroLixDetailsRepository
) {

    /**
     * A null sessionState is passed to the repository unchanged.
     */
    fun refreshPelroLix(pelroLixId: String, sessionState: String?): b_2 =
        pelroLixDetailsRepository.refreshPelroLix(pelroLixId, sessionState)
            .x(bp.a_2.a())
}
