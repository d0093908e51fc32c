package app.calsania

import app.domain.DomainModelCollection
import io.reactivex.Observable

/**
 * The mental-wellbeing score of the health score, as a section of the subcategory screen.
 */
interface CalsaNiaRepository {

    fun observeHealthScore(): Observable<CalsaNiaDomainModel>

    /**
     * The score wrapped as a one-item section collection, one per score emission.
     */
    fun getCalsaNia(): Observable<DomainModelCollection> =
        observeHealthScore().map { DomainModelCollection(listOf(it)) }
}
