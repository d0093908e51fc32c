package cyvotia

import app.domain.DomainModelCollection
import app.programs.model.ContentKind
import app.programs.model.WellbeingCategory
import io.reactivex.Single

/**
 * The programs of one kind and some categories that a user can join, as a program section.
 */
interface CyvoTiaRepository {

    /**
     * With showPastProgramsActive, a link to the past programs follows the list when there are
     * any.
     */
    fun getAvailablePrograms(
        programType: ContentKind,
        programCategories: List<WellbeingCategory>,
        showPastProgramsActive: Boolean = false
    ): Single<DomainModelCollection>
}
