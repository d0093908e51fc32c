package app.program

import kotlin.Pair as Pair2
import io.reactivex.Observable
import usecase.AvailableProgramsSectionUseCase

class ProgramDetailsUseCase(private val programDetailsRepository: ProgramDetailsRepository) :
    AvailableProgramsSectionUseCase {
    override fun execute(params: Pair2<*, *>): Observable<*> {
        // Params must be (String id, Boolean byKey); any other types or nulls throw at these
        // casts.
        val programId = params.first as String
        val byKey = params.second as Boolean
        return programDetailsRepository.getProgramWithSessions(programId, byKey).toObservable()
    }
}
