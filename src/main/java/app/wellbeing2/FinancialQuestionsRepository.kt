package app.wellbeing2

import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody
import io.reactivex.Completable

/**
 * Sends the financial wellbeing questionnaire.
 */
interface FinancialQuestionsRepository {

    fun fetchQuestions(body: FinancialQuestionsRequestBody): Completable

    /**
     * The same call as [fetchQuestions].
     */
    fun fetch(body: FinancialQuestionsRequestBody): Completable = fetchQuestions(body)
}
