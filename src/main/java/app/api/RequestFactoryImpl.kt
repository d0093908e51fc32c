package app.api

import app.di.RetrofitServiceProvider
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRetrofitService
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreDeltaBody
import io.reactivex.Single

/**
 * The health score requests of the REST backend (FeaturesModule.provideHealthScoreDataSource).
 * Every url is a path of the server, as read from a link of the user or of a health score.
 */
class RequestFactoryImpl(private val retrofitServices: RetrofitServiceProvider) : RequestFactory {

    private val service: HealthScoreRetrofitService
        get() = retrofitServices.get(HealthScoreRetrofitService::class)

    /** The scores between the two days (yyyy-MM-dd, the end day not included). */
    override fun createCall(url: String, credentials: String, requestBody: String): Single<*> =
        service.getUserHealthScore(url, mapOf("from" to credentials, "before" to requestBody))
            .map { it.data }

    /** The latest score of the collection at url. */
    override fun createSimpleCall(url: String): Single<*> =
        service.getUserHealthScore(url, mapOf("limit" to "1"))
            .map { it.data.first() }

    /** The delta of the score at url over limit days (callers pass the days negative, counted back). */
    override fun createCallWithLimit(url: String, limit: Int): Single<*> =
        service.getUserHealthScoreDelta(url, HealthScoreDeltaBody(limit))

    /** The latest count scores of the collection at url. */
    override fun createCallWithCount(url: String, count: Int): Single<*> =
        service.getUserHealthScore(url, mapOf("limit" to count.toString()))
            .map { it.data }
}
