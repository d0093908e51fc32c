package app.questions

import app.wellbeing2.FinancialQuestionsRepository
import io.reactivex.Completable as b_2
import io.reactivex.schedulers.Schedulers as a_2
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody

/**
 * Thin wrapper: the request content comes entirely from the caller's body.
 */
class FinancialQuestionsUseCase(private val obveVelQuestionsRepository: FinancialQuestionsRepository) {

    fun fetchQuestions(body: FinancialQuestionsRequestBody): b_2 {
        return obveVelQuestionsRepository.fetch(body).subscribeOn(a_2.io())
    }
}
