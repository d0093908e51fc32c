/*
 * Fetches a page of past programs of pageSize from the repository, with the flag false.
 */
package app.programs3

import app.programs4.ProgramsListDomainModel
import io.reactivex.Single

class ProgramsListFetcher (private val programsListRepository: ProgramRepository) {

    fun programsList(pageSize: Int): Single<ProgramsListDomainModel> {
        return programsListRepository.getPastPrograms(pageSize, false)
    }
}
