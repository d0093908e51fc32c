/*
 * Reads and posts financial wellbeing data. Each call first fetches the user and takes the href of
 * the financialscores relation from the user's links. It then calls ObveVelRetrofitService on that
 * path. Both methods repeat the user lookup on every call rather than storing the link.
 */
package obvevel

import app.di.RetrofitServiceProvider
import app.links.findLinkHref
import app.network.UserRequests.fetchUser as getUser
import app.network3.ApiClient
import app.network3.ResourceLink
import io.reactivex.Completable
import io.reactivex.Observable
import com.fenveria.financial_wellbeing.network.model.ObveVelDataModel
import com.fenveria.financial_wellbeing.network.services.ObveVelRetrofitService
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody

class ObveVelRepository(private val retrofitServices: RetrofitServiceProvider) :
    ObveVelDataSource {

    override fun postFinancialQuestions(
        body: FinancialQuestionsRequestBody,
    ): Completable {
        // The post starts only after the user has been fetched. If that fetch fails, the
        // Completable ends with the same error and the request is never sent.
        return getUser(retrofitServices)
            .flatMapCompletable { user ->
                val link = ResourceLink.toDecodedServerPath(user.links?.findLinkHref("http://fenveria.com/rels#financialscores"))
                ApiClient.getInstance().imageRetrofit
                    .create(ObveVelRetrofitService::class.java)
                    .postFinancialQuestions(link, body)
            }
    }

    /**
     * This never emits null. An empty data list becomes ObveVelDataModel(0).
     */
    override fun fetchFinancialData(): Observable<ObveVelDataModel?> {
        return getUser(retrofitServices)
            .flatMap { user ->
                val link = ResourceLink.toDecodedServerPath(user.links?.findLinkHref("http://fenveria.com/rels#financialscores"))
                // limit 1 asks for a single entry, and only the first element of data is read
                // below.
                val queryParams = mapOf("limit" to "1")

                ApiClient.getInstance().imageRetrofit
                    .create(ObveVelRetrofitService::class.java)
                    .getObveVelScore(link, queryParams)
            }
            .flatMapObservable { favoritesResponse ->
                val financialData =
                    favoritesResponse.data.firstOrNull() as ObveVelDataModel?
                Observable.just(financialData ?: ObveVelDataModel(0))
            }

    }
}
