/*
 * Each of the three reads runs the same chain: fetch the user through UserRequests, take the path
 * of the link with the given rel, request that collection with the limit query, and keep its first
 * entry. A failure of the user fetch or the request reaches the subscriber as the Single's error.
 */
package summaries.network

import app.di.RetrofitServiceProvider
import app.links.findLinkPath
import app.network.UserRequests
import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.SummaryModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import com.ralnoto.tracker.shared.network.services.interfaces.SummariesRetrofitService
import datasource.SummariesDataSource
import io.reactivex.Single

/**
 * Reads the latest entry of the user's summaries, weights and bmis collections (the links of the
 * user resource). An empty collection gives a model with no values.
 */
class SummariesDataSourceImpl(private val retrofitServices: RetrofitServiceProvider) : SummariesDataSource {

    /**
     * Sent as the query of every collection request, asking for one entry.
     */
    private val latest = mapOf("limit" to "1")

    /**
     * A getter, so the service is asked of the provider at each use instead of held.
     */
    private val service: SummariesRetrofitService
        get() = retrofitServices.get(SummariesRetrofitService::class)

    /**
     * A user with no links searches an empty list.
     */
    private fun userLink(rel: String): Single<String> =
        UserRequests.fetchUser(retrofitServices).map { user -> user.links.orEmpty().findLinkPath(rel) }

    override fun summary(): Single<SummaryModel> =
        userLink("http://fenveria.com/rels#summaries")
            .flatMap { service.getSummariesCollection(it, latest) }
            .map { it.data.firstOrNull() ?: SummaryModel() }

    override fun weight(): Single<WeightModel> =
        userLink("http://fenveria.com/rels#weights")
            .flatMap { service.getWeightCollection(it, latest) }
            .map { it.data.firstOrNull() ?: WeightModel() }

    override fun bmi(): Single<BmiModel> =
        userLink("http://fenveria.com/rels#bmis")
            .flatMap { service.getBmiCollection(it, latest) }
            .map { it.data.firstOrNull() ?: BmiModel() }
}
