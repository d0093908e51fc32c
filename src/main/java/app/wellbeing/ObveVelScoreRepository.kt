/*
 * Turns the data source's score stream into domain scores, copying only the score field of each
 * emitted data model.
 */
package app.wellbeing

import io.reactivex.Observable
import com.fenveria.financial_wellbeing.network.model.ObveVelDataModel
import obvevel.ObveVelDataSource
import wellbeing.FinancialScoreDomainModel

class ObveVelScoreRepository(private val obveVelDataSource: ObveVelDataSource): ObveVelRepository {

    /**
     * Each emission maps one-to-one, and errors pass downstream unchanged.
     */
    override fun observe(): Observable<FinancialScoreDomainModel> =
            obveVelDataSource.observeScore().map(::mapToScore)

    private fun mapToScore(wellbeingDataModel: ObveVelDataModel) =
            FinancialScoreDomainModel(wellbeingDataModel.score)

}
