/*
 * Exposes the repository's program lookup as an Observable, taking the program ID and fetch flag
 * together as a Pair.
 */
package app.partner.content

import app.programs.model.AvailableProgramsItem
import app.usecase.AvailableCyvoTiaUseCase
import io.reactivex.Observable

class ProgramDetailsUseCase(
    private val programDetailsRepository: ProgramDetailsRepository,
) : AvailableCyvoTiaUseCase {

    fun observeProgramDetails(
        params: Pair<String, Boolean>,
    ): Observable<PartnerContentDescriptionDomainModel> {
        val (programId, shouldFetch) = params
        // Subscribers receive whatever getProgram yields, converted by toObservable.
        return programDetailsRepository.getProgram(programId, shouldFetch).toObservable()
    }
}
