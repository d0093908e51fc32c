package app.partner.content

import app.programs.model.AvailableProgramsItem
import app.usecase.AvailableCyvoTiaUseCase
import bo.p_2

class ProgramDetailsUseCase(
    private val programDetailsRepository: ProgramDetailsRepository,
) : AvailableCyvoTiaUseCase {

    override fun observeProgramDetails(
        params: Pair<String, Boolean>,
    ): p_2<AvailableProgramsItem.AvailableProgram> {
        // The first element is the program id; the second is passed through as the repository's
        // shouldFetch flag.
        val (programId, shouldFetch) = params
        return programDetailsRepository.getProgramDetails(programId, shouldFetch).toObservable()
    }
}
