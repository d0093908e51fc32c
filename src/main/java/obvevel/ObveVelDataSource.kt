package obvevel

import com.fenveria.financial_wellbeing.network.model.ObveVelDataModel
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The user's financial wellbeing on the backend: the latest score and the questionnaire answers.
 */
interface ObveVelDataSource {

    /**
     * Sends the questionnaire answers.
     */
    fun postFinancialQuestions(body: FinancialQuestionsRequestBody): Completable

    /**
     * The latest financial wellbeing entry.
     */
    fun fetchFinancialData(): Observable<ObveVelDataModel?>

    /**
     * Sends the questionnaire answers; the same call as [postFinancialQuestions].
     */
    fun fetchQuestions(body: FinancialQuestionsRequestBody): Completable = postFinancialQuestions(body)

    /**
     * The latest financial wellbeing entry, as fetched by [fetchFinancialData].
     */
    fun observeDataModel(): Observable<ObveVelDataModel> =
        fetchFinancialData().ofType(ObveVelDataModel::class.java)

    /**
     * The latest financial wellbeing score entry; the same stream as [observeDataModel].
     */
    fun observeScore(): Observable<ObveVelDataModel> = observeDataModel()
}
