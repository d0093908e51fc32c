/*
 * Reads programs, their sessions and catalog entries from a link-driven HTTP API through Retrofit
 * services taken from the injected provider. Every request chain starts at the version-2 root
 * resource and follows relation links ("#catalog", "#catprograms", "#programs", "#user",
 * "#programparticipants", "#selritix", "#caturis") to reach each endpoint, so no path besides
 * these relation names is fixed here. The catalog-based queries share getCatalogRoot2. Multi-page
 * results are merged by CollectionPaging.collectAllPages, which fetches each later page by passing
 * its next link back into a service call. Every method returns an RxJava Single.
 */
package app.programs

import app.di.RetrofitServiceProvider
import app.links.CollectionPaging
import app.network3.ResourceLink
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.features.programs.ProgramRetrofitService
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import program.repository.ProgramsDataSource

/**
 * Holds no state besides the provider and looks up the needed service inside each call, so its
 * methods can be called in any order and from several callers.
 */
class ProgramRepository(val retrofitServices: RetrofitServiceProvider) : ProgramsDataSource {
    /**
     * Makes two requests in sequence: the version-2 root first, then the catalog root at the
     * "#catalog" href found in the root's links. If the root has no links, null is passed on to
     * getEstablishedPath.
     */
    private fun getCatalogRoot2(): Single<CatalogRootModel> {
        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel ->
                retrofitServices.getService(CatalogRetrofitService::class).getCatalogRoot(
                    ResourceLink.getEstablishedPath(
                        rootModel.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#catalog") }
                    )
                )
            }
    }

    override fun getAllPrograms(
        type: String,
        categories: List<String>,
        limit: Int
    ): Single<CollectionModel<ProgramModel>> {
        // Filters for programs whose show time is before now, with status ready or dismissed, of
        // the given type, and with importance below the fixed bound. The limit goes only into the
        // first request's parameters, and this code does not cap the merged collection at limit.
        val programs =
            getCatalogRoot2().flatMap { catalogRoot ->
                val params =
                    mutableMapOf(
                        "showTimeBefore" to DateUtils2.formatNow(),
                        "statuses" to "ready,dismissed",
                        "types" to type,
                        "importanceBefore" to "9999",
                        "limit" to "$limit"
                    )
                // For example, categories ["a", "b"] are sent as "a,b". An empty list leaves the
                // parameter out instead of sending an empty filter.
                if (categories.isNotEmpty()) {
                    params["categories"] = categories.joinToString(separator = ",")
                }
                // The lambda fetches each later page by its next link alone, without the params
                // map, so later pages use only what the next link carries.
                CollectionPaging.collectAllPages(
                    retrofitServices.getService(ProgramRetrofitService::class).getPrograms(
                        ResourceLink.getEstablishedPath(
                            catalogRoot.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#catprograms") }
                        ),
                        params
                    )
                ) { nextLink ->
                    retrofitServices.getService(ProgramRetrofitService::class).getPrograms(nextLink)
                }
            }
        return programs
    }

    /**
     * Chains three steps. It reads the root, then the user resource through "#user", then that
     * user's program participants through "#programparticipants", requesting 250 per page.
     */
    override fun getUserPrograms(): Single<CollectionModel<ProgramParticipantModel>> {
        val params = mapOf("limit" to "250")
        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel ->
                retrofitServices.getService(GeneralRetrofitService::class).getUser(
                    ResourceLink.getEstablishedPath(
                        rootModel.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#user") }
                    )
                )
            }.flatMap { userModel ->
                retrofitServices.getService(ProgramRetrofitService::class).getProgramParticipants(
                    ResourceLink.getEstablishedPath(
                        userModel.links?.let {
                            CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#programparticipants")
                        }
                    ),
                    params
                )
            }.let {
                // The let hands the whole participants Single to collectAllPages, which merges the
                // first page with every later page fetched by link. In this class only this method
                // applies subscribeOn(Schedulers.io()).
                CollectionPaging.collectAllPages(it) { nextLink ->
                    retrofitServices.getService(ProgramRetrofitService::class)
                        .getProgramParticipants(nextLink)
                }
            }.subscribeOn(Schedulers.io())
    }

    /**
     * Resolves the "#programs" relation with findLinkPath and passes that path together with the
     * id to the service. The catalog methods instead resolve an href and pass it through
     * getEstablishedPath.
     */
    override fun getProgram(id: String): Single<ProgramModel> {
        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel ->
                rootModel.links?.let {
                    CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#programs")
                }?.let { path ->
                    retrofitServices.getService(ProgramRetrofitService::class)
                        .getProgram(path, id)
                }
            }
    }

    /**
     * Requests at most one program that ended before now, using the same status, type and category
     * filters. It emits true only when that single page's data is neither null nor empty, and
     * fetches no further pages.
     */
    override fun isPastPrograms(type: String, categories: List<String>): Single<Boolean> {
        return getCatalogRoot2().flatMap { catalogRoot ->
            val params =
                mutableMapOf(
                    "endBefore" to DateUtils2.formatNow(),
                    "statuses" to "ready,dismissed",
                    "types" to type,
                    "limit" to "1"
                )
            if (categories.isNotEmpty()) {
                params["categories"] = categories.joinToString(separator = ",")
            }
            retrofitServices.getService(ProgramRetrofitService::class).getPrograms(
                ResourceLink.getEstablishedPath(
                    catalogRoot.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#catprograms") }
                ),
                params
            ).flatMap { programModelCollectionModel -> Single.just(!programModelCollectionModel.data.isNullOrEmpty()) }
        }
    }

    override fun getSessionsFrom(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>> {
        // Only sessions ending now or later. A program without links or a "#selritix" link
        // gets an empty collection instead of a failure.
        var sessions = programModel.links?.let {
            // takeIf turns an empty relation path into null, so an empty path falls through to the
            // same empty collection as a missing link.
            CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#selritix").takeIf { it.isNotEmpty() }?.let { path ->
                CollectionPaging.collectAllPages(
                    retrofitServices.getService(ProgramRetrofitService::class).getSelriTix(
                        path,
                        mapOf(
                            "endFrom" to DateUtils2.formatNow(),
                            "limit" to "250",
                            "deleted" to "false"
                        )
                    )
                ) { nextLink ->
                    retrofitServices.getService(ProgramRetrofitService::class).getSelriTix(nextLink)
                }
            }
        }

        if (sessions == null) {
            sessions = Single.just(CollectionModel.empty())
        }
        return sessions
    }

    /**
     * Looks up the catalog URI entry whose key equals the program's uri. It follows root, then the
     * catalog root through the "#catalog" path, then "#caturis" with key=uri and limit 1. The
     * first item of that page, or nothing, is wrapped in an OptionalValue.
     */
    override fun getProgramCatalogUri(programModel: ProgramModel): Single<OptionalValue<CatalogUriModel>> {
        val uri = programModel.uri
        var result =
            uri?.let {
                retrofitServices.getService(RootRetrofitService::class).getRoot(2)
                    .flatMap { rootModel ->
                        rootModel.links?.let {
                            CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#catalog")
                        }?.let { catalogPath ->
                            retrofitServices.getService(CatalogRetrofitService::class).getCatalogRoot(
                                catalogPath
                            ).flatMap { catalogRootModel ->
                                val params =
                                    mapOf(
                                        "key" to uri,
                                        "limit" to "1"
                                    )
                                // Resolves "#caturis" from the catalog root's own links, not from
                                // the root resource used for "#catalog".
                                catalogRootModel.links?.let {
                                    val caturisPath = CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#caturis")
                                    caturisPath?.let {
                                        retrofitServices.getService(CatalogRetrofitService::class).getCatalogUri(
                                            it,
                                            params
                                        ).map { uriCollection ->
                                            OptionalValue<CatalogUriModel>(uriCollection.data.firstOrNull())
                                        }
                                    }
                                }
                            }
                        }
                    }.onErrorReturn { error ->
                        Logger2.logException(error)
                        // A failure in any step of the chain is logged and replaced by an empty
                        // OptionalValue, so the request chain reaches the caller as an empty
                        // result instead of an error.
                        OptionalValue()
                    }
            }
        // A program without a uri makes no request at all and yields an empty OptionalValue.
        if (result == null) {
            result = Single.just(OptionalValue())
        }
        return result
    }

    override fun getPastPrograms(
        nextLink: String?,
        type: String,
        categories: List<String>,
        limit: Int
    ): Single<CollectionModel<ProgramModel>> {
        // Serves one page per call. With no nextLink it builds the first query: shown before now,
        // ended before now, not deleted, status ready or dismissed, plus the type, category and
        // limit filters. With a nextLink it fetches that link as it is, and type, categories and
        // limit are not used.
        val programs = getCatalogRoot2().flatMap { rootModel ->
            if (nextLink.isNullOrEmpty()) {
                val params =
                    mutableMapOf(
                        "showTimeBefore" to DateUtils2.formatNow(),
                        "endBefore" to DateUtils2.formatNow(),
                        "statuses" to "ready,dismissed",
                        "deleted" to "false",
                        "types" to type,
                        "limit" to "$limit"
                    )
                if (categories.isNotEmpty()) {
                    params["categories"] = categories.joinToString(separator = ",")
                }
                retrofitServices.getService(ProgramRetrofitService::class).getPrograms(
                    ResourceLink.getEstablishedPath(
                        rootModel.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#catprograms") }
                    ),
                    params
                )
            } else {
                // The catalog root request still runs in this branch, but only the first-page
                // branch reads its links.
                retrofitServices.getService(ProgramRetrofitService::class).getPrograms(
                    nextLink
                )
            }
        }
        return programs
    }

    /**
     * Works like getSessionsFrom but filters with endBefore now, so it returns non-deleted
     * sessions that have already ended, merged across pages of 250. Missing links or an empty path
     * give an empty collection.
     */
    override fun getSessionsBefore(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>> {
        var sessions = programModel.links?.let {
            CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#selritix").takeIf { it.isNotEmpty() }?.let { path ->
                CollectionPaging.collectAllPages(
                    retrofitServices.getService(ProgramRetrofitService::class).getSelriTix(
                        path,
                        mapOf(
                            "endBefore" to DateUtils2.formatNow(),
                            "limit" to "250",
                            "deleted" to "false"
                        )
                    )
                ) { nextLink ->
                    retrofitServices.getService(ProgramRetrofitService::class).getSelriTix(nextLink)
                }
            }
        }
        if (sessions == null) {
            sessions = Single.just(CollectionModel.empty())
        }
        return sessions
    }

    /**
     * Fetches every non-deleted session with no time filter, merged across pages of 250. A null or
     * empty path yields a CollectionModel built with its constructor rather than
     * CollectionModel.empty().
     */
    override fun getSelriTix2(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>> {
        val path = programModel.links?.let {
            CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#selritix")
        }
        val sessions =
            if (!path.isNullOrEmpty()) {
                CollectionPaging.collectAllPages(
                    retrofitServices.getService(ProgramRetrofitService::class).getSelriTix(
                        path,
                        mapOf("limit" to "250", "deleted" to "false")
                    )
                ) { nextLink ->
                    retrofitServices.getService(ProgramRetrofitService::class).getSelriTix(nextLink)
                }
            } else {
                Single.just(CollectionModel<PelroLixModel>())
            }
        return sessions
    }

    override fun getUpcomingPrograms(
        nextLink: String?,
        type: String,
        categories: List<String>,
        limit: Int
    ): Single<CollectionModel<ProgramModel>> {
        // Mirrors getPastPrograms except that the first page uses endFrom now. That selects
        // programs whose show time has passed and whose end is now or later. A given nextLink is
        // again fetched as it is.
        val programs = getCatalogRoot2().flatMap { rootModel ->
            if (nextLink.isNullOrEmpty()) {
                val params =
                    mutableMapOf(
                        "showTimeBefore" to DateUtils2.formatNow(),
                        "endFrom" to DateUtils2.formatNow(),
                        "statuses" to "ready,dismissed",
                        "deleted" to "false",
                        "types" to type,
                        "limit" to "$limit"
                    )
                if (categories.isNotEmpty()) {
                    params["categories"] = categories.joinToString(separator = ",")
                }
                retrofitServices.getService(ProgramRetrofitService::class).getPrograms(
                    ResourceLink.getEstablishedPath(
                        rootModel.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#catprograms") }
                    ),
                    params
                )
            } else {
                retrofitServices.getService(ProgramRetrofitService::class).getPrograms(
                    nextLink
                )
            }
        }
        return programs
    }

    /**
     * Queries the "#programs" path with key as a filter and maps the page to its first item. If
     * the page is empty, first() throws NoSuchElementException inside map, and the Single emits
     * that as an error.
     */
    override fun getProgramByKey(key: String): Single<ProgramModel> {
        val program =
            retrofitServices.getService(RootRetrofitService::class).getRoot(2).flatMap { rootModel ->
                rootModel.links?.let {
                    CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#programs")
                }?.let { path ->
                    retrofitServices.getService(ProgramRetrofitService::class)
                        .getProgramByKey(path, hashMapOf("key" to key))
                        .map { collectionModel -> collectionModel.data.first() }
                }
            }
        return program
    }

    /**
     * Joins the keys with commas, so ["a", "b"] becomes "a,b", and an empty array sends an empty
     * keys value. The query is sent with limit 250 to the "#catprograms" href through
     * getProgramByKey, and only that one page is returned without following next links.
     */
    override fun getCatalogPrograms(keys: Array<String>, string: String?): Single<CollectionModel<ProgramModel>> {
        val builder = StringBuilder()
        for (type in keys) {
            builder.append(type).append(",")
        }
        // Drop the trailing separator
        if (builder.isNotEmpty() && builder[builder.length - 1] == ',') {
            builder.deleteCharAt(builder.length - 1)
        }
        val params = HashMap<String, String>()
        params["keys"] = builder.toString()
        params["limit"] = "250"
        // The second argument becomes the types filter only when it is non-null and non-empty;
        // otherwise the types parameter is left out.
        if (!string.isNullOrEmpty()) {
            params["types"] = string
        }
        val programs = getCatalogRoot2().flatMap { rootModel ->
            retrofitServices.getService(ProgramRetrofitService::class).getProgramByKey(
                ResourceLink.getEstablishedPath(
                    rootModel.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#catprograms") }
                ),
                params
            )
        }
        return programs
    }
}
