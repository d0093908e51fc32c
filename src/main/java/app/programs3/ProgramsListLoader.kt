/*
 * Fetches a page of upcoming programs and rebuilds it without trial items, keeping the page's
 * throwable and hasMore as they were.
 */
package app.programs3

import app.domain.DomainModelCollection
import app.programs4.ProgramsListDomainModel
import app.programs4.TrialDomainModel
import io.reactivex.Single

class ProgramsListLoader(private val programsListRepository: ProgramRepository) {

    fun programsListWithoutTrials(pageSize: Int): Single<ProgramsListDomainModel> {
        // The class match is exact, so subclasses of TrialDomainModel are kept.
        return programsListRepository.getUpcomingPrograms(pageSize, false).map { list ->
            ProgramsListDomainModel(DomainModelCollection(list.programs.items.filter { it::class.java != TrialDomainModel::class.java },
                    list.programs.throwable), list.hasMore)
        }
    }

}
