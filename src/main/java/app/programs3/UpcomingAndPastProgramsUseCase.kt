/*
 * Requests upcoming and past program pages of the same size, both with the flag true, and pairs
 * them into one AllProgramsListsDomainModel.
 */
package app.programs3

import app.programs4.AllProgramsListsDomainModel
import app.programs4.ProgramsListDomainModel
import io.reactivex.Single

class UpcomingAndPastProgramsUseCase(private val programsListRepository: ProgramRepository) {

    fun upcomingAndPast(pageSize: Int): Single<AllProgramsListsDomainModel> {
        // zipWith emits only after both Singles succeed, and an error in either one fails the
        // combined Single.
        return programsListRepository.getUpcomingPrograms(pageSize, true)
                .zipWith(programsListRepository.getPastPrograms(pageSize, true)) { newList, oldList ->
                    combinePrograms(newList, oldList)
                }
    }

    private fun combinePrograms(upcomingPrograms: ProgramsListDomainModel,
                                pastPrograms: ProgramsListDomainModel): AllProgramsListsDomainModel {
        return AllProgramsListsDomainModel(upcomingPrograms, pastPrograms)
    }
}
