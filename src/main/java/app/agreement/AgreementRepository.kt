/*
 * Reaches agreement and stipulation endpoints by first fetching the API root with argument 2 and
 * following relation links found on it, sometimes through the user resource or the catalog root,
 * before sending the real request. Each public method builds one Rx chain: root lookup, an
 * optional hop to the user or catalog root, then the request. Paged collections are gathered
 * through collectAllPages. Retrofit services are fetched from the injected provider inside each
 * chain rather than kept in fields. Both posting methods treat a 409 Conflict as success.
 */
package app.agreement

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.model.beans.ResponseHeaderModel
import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import com.ralnoto.tracker.legacy.model.beans.retrieveResponseHeader
import com.ralnoto.tracker.shared.network.features.brivafen.BrivafenRetrofitService
import com.ralnoto.tracker.shared.network.models.AgreementModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import app.di.RetrofitServiceProvider
import app.brivafen.BrivafenDataSource
import app.network3.ResourceLink
import app.links.CollectionPaging.collectAllPages
import app.links.CollectionPaging.findLinkHref
import retrofit2.HttpException

/**
 * Holds no state besides the service provider, so every call starts with a fresh root request and
 * nothing is cached here.
 */
class AgreementRepository (val retrofitServices: RetrofitServiceProvider): BrivafenDataSource {

    /**
     * Sends an AGREE or REFUSE decision to the agreements link taken straight from the root, not
     * from the user as the other methods do. ignoreElement discards the response body, so callers
     * see only completion or error, and a 409 becomes completion.
     */
    override fun updateAgreement(agreementId: String, agree: Boolean): Completable {


        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel ->
                val serverLink = ResourceLink.toDecodedServerPath(rootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#agreements") })
                retrofitServices.getService(BrivafenRetrofitService::class).postAgreementDecision(serverLink, agreementId,
                    AgreementModel.AgreementDecisionModel(
                        if (agree) AgreementModel.AgreementType.AGREE.typeName else AgreementModel.AgreementType.REFUSE.typeName)
                )

            }.ignoreElement()
            .onErrorResumeNext {

                // A 409 Conflict response counts as success
                if(it is HttpException && it.code() == 409) Completable.complete()
                else Completable.error(it)
            }

    }

    /**
     * Goes from the root to the user via getUserSkipCache, then reads every page behind the user's
     * agreements link. The collected data list is returned with null entries removed.
     */
    override fun getAgreements(): Single<List<AgreementModel>> {

        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel ->
                val serverLink = ResourceLink.toDecodedServerPath(rootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#user") })
                retrofitServices.getService(GeneralRetrofitService::class).getUserSkipCache(serverLink)
            }.flatMap { userModel ->
                val serverLink = ResourceLink.toDecodedServerPath(userModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#agreements") })

                // The first page comes from the agreements link and each later page from the next
                // link passed back by collectAllPages.
                collectAllPages(retrofitServices.getService(GeneralRetrofitService::class).getUserAgreements(serverLink)) {
                    nextLink -> retrofitServices.getService(GeneralRetrofitService::class).getUserAgreementsByNextLink(nextLink)
                }

            }.map {

                it.data.filterNotNull()
            }

    }

    /**
     * Posts each agreement separately to the user's agreements link. Any error other than 409
     * fails the whole Single. An empty input list still makes the root and user requests and then
     * yields an empty list.
     */
    override fun postAgreements(agreements: List<AgreementModel>): Single<List<AgreementModel>> {


        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel ->
                val serverLink = ResourceLink.toDecodedServerPath(rootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#user") })
                retrofitServices.getService(GeneralRetrofitService::class).getUserSkipCache(serverLink)
            }.flatMap { userModel ->
                val agreementsLink = ResourceLink.toDecodedServerPath(userModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#agreements") })

                // Each post subscribes on the io scheduler, so the requests run concurrently. On a
                // 409 the agreement that was sent stands in for the server response.
                val agreementsSingles = agreements.map { agreement ->
                    retrofitServices.getService(BrivafenRetrofitService::class).postAgreement(agreementsLink, agreement)
                        .onErrorResumeNext { it: Throwable ->
                            // A 409 Conflict response counts as success
                            if (it is HttpException && it.code() == 409) Single.just(agreement)
                            else Single.error<AgreementModel?>(it)
                        }.subscribeOn(Schedulers.io())
                }
                // merge emits results as each post finishes, so the list order can differ from the
                // input order.
                Single.merge<AgreementModel>(agreementsSingles)
                    .toList()
            }

    }

    /**
     * Goes from the root to the catalog root, then pages through the stipulations behind its
     * catstipulations link. The newUser flag decides which necessities are requested.
     */
    override fun getBrivafen(newUser: Boolean): Single<List<StipulationModel>> {
        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel ->
                val serverLink = ResourceLink.toDecodedServerPath(rootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#catalog") })
                retrofitServices.getService(CatalogRetrofitService::class).getCatalogRoot(serverLink)

            }.flatMap { catalogRootModel ->

                val serverLink = ResourceLink.toDecodedServerPath(catalogRootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#catstipulations") })

                // If the catalog root has no catstipulations link, the result is an empty list and
                // no brivafen request is sent.
                if (serverLink != null) {
                        // New users get mandatory brivafen only; others get mandatory and
                        // optional, joined by a comma into one "necessities" value. Both ask for
                        // up to 250 per page.
                        val brivafenQueryMap: HashMap<String, String> = if (newUser) {
                            hashMapOf(
                                "necessities" to StipulationModel.NecessityType.MANDATORY.typeName,
                                "limit" to "250"
                            )
                        } else {
                            hashMapOf(
                                "necessities" to StipulationModel.NecessityType.MANDATORY.typeName + "," + StipulationModel.NecessityType.OPTIONAL.typeName,
                                "limit" to "250"
                            )
                        }
                    // The same holder is passed to retrieveResponseHeader on the first page and
                    // later to isInFuture. The filter below therefore depends on whatever the
                    // first response put into it.
                    val responseHeaderModel = ResponseHeaderModel(null)
                    val firstPage = retrofitServices.getService(BrivafenRetrofitService::class).getBrivafenResult(serverLink, brivafenQueryMap)
                        .map {  it.retrieveResponseHeader(responseHeaderModel) }

                    // Later pages are fetched through getBrivafenByNextLink and never pass through
                    // retrieveResponseHeader. Only the first response feeds the header holder.
                    collectAllPages(firstPage) { nextLink ->
                         retrofitServices.getService(BrivafenRetrofitService::class).getBrivafenByNextLink(nextLink)
                     }
                        .map {
                            // Drops nulls and every stipulation whose isInFuture check against the
                            // captured header is true.
                            it.data.filterNotNull()
                                .filter { !it.isInFuture(responseHeaderModel) }
                        }
                } else {
                    // This branch makes no stipulation request, but the root and catalog-root
                    // requests have already run.
                    Single.just(emptyList())
                }


            }
    }


}
