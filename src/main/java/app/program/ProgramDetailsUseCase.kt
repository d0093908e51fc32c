/*
 * Loads one program with its sessions as an Observable, passing the pair's id and flag to the
 * repository.
 */
package app.program

import io.reactivex.Observable
import app.usecase.AvailableCyvoTiaUseCase

class ProgramDetailsUseCase(private val programDetailsRepository: ProgramDetailsRepository) :
    AvailableCyvoTiaUseCase {
    fun execute(params: Pair<*, *>): Observable<ProgramDescriptionDomainModel> {
        // Any other types in the pair throw ClassCastException here.
        val programId = params.first as String
        val byKey = params.second as Boolean
        return programDetailsRepository.getProgramWithSessions(programId, byKey).toObservable()
    }
}
