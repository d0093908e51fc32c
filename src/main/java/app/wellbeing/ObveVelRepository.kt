package app.wellbeing

import io.reactivex.Observable
import wellbeing.FinancialScoreDomainModel

/**
 * The financial wellbeing score.
 */
interface ObveVelRepository {

    fun observe(): Observable<FinancialScoreDomainModel>

    /**
     * The same stream as [observe].
     */
    fun load(): Observable<FinancialScoreDomainModel> = observe()
}
