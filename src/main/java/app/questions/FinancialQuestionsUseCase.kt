package app.questions

import app.wellbeing2.FinancialQuestionsRepository
import bo.b_2
import app.futures.a_2
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody

/**
 * Thin wrapper: the request content comes entirely from the caller's body.
 */
class FinancialQuestionsUseCase(private val obveVelQuestionsRepository: FinancialQuestionsRepository) {

    fun fetchQuestions(body: FinancialQuestionsRequestBody): b_2 {
        return obveVelQuestionsRepository.fetch(body).F(a_2.c())
    }
}
