/*
 * Starts a fetch of financial questions through the repository and moves the subscription onto the
 * RxJava io scheduler.
 */
package app.questions

import app.wellbeing2.FinancialQuestionsRepository
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody

class FinancialQuestionsUseCase(private val obveVelQuestionsRepository: FinancialQuestionsRepository) {

    fun fetchQuestions(body: FinancialQuestionsRequestBody): Completable {
        // Nothing runs here until a caller subscribes; subscribeOn then runs that subscription on
        // an io thread.
        return obveVelQuestionsRepository.fetch(body).subscribeOn(Schedulers.io())
    }
}
