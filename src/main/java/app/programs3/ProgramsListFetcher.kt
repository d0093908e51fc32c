package app.programs3

import app.programs4.ProgramsListDomainModel
import io.reactivex.Single as y_2

class ProgramsListFetcher (private val programsListRepository: ProgramRepository) {

    /**
     * Passes pageSize straight to the repository, with no filtering or mapping.
     */
    fun programsList(pageSize: Int): y_2<ProgramsListDomainModel> {
        return programsListRepository.getPastPrograms(pageSize, false)
    }
}
