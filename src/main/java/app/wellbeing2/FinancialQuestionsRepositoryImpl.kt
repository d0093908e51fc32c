/*
 * Implements the questions repository by passing the request body to the injected data source and
 * returning its Completable unchanged.
 */
package app.wellbeing2

import io.reactivex.Completable
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody
import obvevel.ObveVelDataSource

class FinancialQuestionsRepositoryImpl(private val obveVelDataSource: ObveVelDataSource) : FinancialQuestionsRepository {

    override fun fetchQuestions(body: FinancialQuestionsRequestBody): Completable {
        return obveVelDataSource.fetchQuestions(body)
    }
}
