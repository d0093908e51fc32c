/*
 * Loads loyalty data for the signed-in user over Retrofit. Every call first fetches the user,
 * reads the href of a loyalty link relation from the user's links, decodes it into a server path
 * and passes it to PointsRetrofitService. Four methods hand the first response to collectAllPages
 * with a lambda that repeats the same service call, so their results span more than one response.
 * getLoyaltyCampaigns and getFirstEarnings use one response only. No state is held besides the
 * injected service provider.
 */
package app.points2

import app.di.RetrofitServiceProvider
import app.links.collectAllPages
import app.links.findLinkHref
import app.network.UserRequests
import app.network3.ResourceLink
import io.reactivex.Single
import com.fenveria.points.data.datasource.PointsRetrofitService
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import java.util.Date

class PointsRepository(
    private val retrofitServices: RetrofitServiceProvider
) : PointsDataSource {
    /**
     * Caller params go only on the first request; calls made through collectAllPages get just the
     * value it passes to the lambda.
     */
    override fun getPointsHistory(params: Map<String, String>) =
        UserRequests.fetchUser(retrofitServices).flatMap {
            retrofitServices.getService(PointsRetrofitService::class)
                .getPointsHistory(
                    ResourceLink.toDecodedServerPath(it.links?.findLinkHref("http://fenveria.com/rels#loyalty_history")),
                    params
                )
                .collectAllPages { retrofitServices.getService(PointsRetrofitService::class).getPointsHistory(it) }
        }

    /**
     * Uses the history relation, not a separate earnings one, with fromDate at Date(0), the Unix
     * epoch, and limit 1, so at most one record is asked for.
     */
    override fun getFirstEarnings() =
        UserRequests.fetchUser(retrofitServices)
            .flatMap {
                retrofitServices.getService(PointsRetrofitService::class)
                    .getEarnings(
                        ResourceLink.toDecodedServerPath(it.links?.findLinkHref("http://fenveria.com/rels#loyalty_history")),
                        hashMapOf(
                            "fromDate" to DateUtils2.toIsoUtcString(Date(0)),
                            "limit" to "1"
                        )
                    )
            }.flatMap {
                // A Single cannot emit null, so the first item is wrapped in OptionalValue, which
                // holds null when data is empty.
                Single.just<OptionalValue<*>>(OptionalValue(it.data.firstOrNull()))
            }

    /**
     * Copies params and forces limit to 50 whatever the caller passed, so {"limit":"10"} is sent
     * as {"limit":"50"}; the caller's map is left unchanged.
     */
    override fun getWallets(params: Map<String, String>) =
        UserRequests
            .fetchUser(retrofitServices)
            .flatMap {
                retrofitServices.getService(PointsRetrofitService::class)
                    .getWallets(
                        ResourceLink.toDecodedServerPath(it.links?.findLinkHref("http://fenveria.com/rels#loyalty_wallets")),
                        params.toMutableMap().apply { this["limit"] = "50" }
                    )
                    .collectAllPages { retrofitServices.getService(PointsRetrofitService::class).getWallets(it) }
            }

    /**
     * Returns the single response for the caller's params; unlike getAllLoyaltyCampaigns, it does
     * not collect further pages.
     */
    override fun getLoyaltyCampaigns(params: Map<String, String>) =
        UserRequests.fetchUser(retrofitServices)
            .flatMap {
                retrofitServices.getService(PointsRetrofitService::class)
                    .getLoyaltyCampaigns(
                        ResourceLink.toDecodedServerPath(it.links?.findLinkHref("http://fenveria.com/rels#loyalty_campaigns")),
                        params
                    )
            }

    /**
     * Ignores caller input: it sends the current time as ongoing with limit 250, then collects all
     * pages.
     */
    override fun getAllLoyaltyCampaigns() =
        UserRequests.fetchUser(retrofitServices)
            .flatMap {
                retrofitServices.getService(PointsRetrofitService::class)
                    .getLoyaltyCampaigns(
                        ResourceLink.toDecodedServerPath(it.links?.findLinkHref("http://fenveria.com/rels#loyalty_campaigns")),
                        hashMapOf(
                            "ongoing" to DateUtils2.toIsoUtcString(Date()),
                            "limit" to "250"
                        )
                    )
                    .collectAllPages { retrofitServices.getService(PointsRetrofitService::class).getLoyaltyCampaigns(it) }
            }

    /**
     * Sends a fixed limit of 250 and no caller params to the status relation, then collects all
     * pages.
     */
    override fun getPointsStatus() =
        UserRequests.fetchUser(retrofitServices)
            .flatMap {
                retrofitServices.getService(PointsRetrofitService::class)
                    .getPointsStatus(
                        ResourceLink.toDecodedServerPath(it.links?.findLinkHref("http://fenveria.com/rels#loyalty_status")),
                        hashMapOf("limit" to "250")
                    )
                    .collectAllPages { retrofitServices.getService(PointsRetrofitService::class).getPointsStatus(it) }
            }

    companion object
}
