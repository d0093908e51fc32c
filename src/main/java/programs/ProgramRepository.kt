/*
 * Reads and changes a user's program participations through a link-driven API. Each public method
 * first loads the root resource with getRoot(2), then follows link relations found by findLinkHref
 * and passed through PathUtils.getEstablishedPath to reach the catalog, user, program, session and
 * participant endpoints. The three collection fetches ask for 250 items per page and hand the
 * first page to collectAllPages, whose lambda requests each later page from a next link alone.
 * Lookups by id or key keep only the first result and emit an IllegalStateException when it is
 * missing. getJoinedPrograms chains the private helpers: participations are grouped by program,
 * filtered by program type, then resolved to session models.
 */
package programs

import com.ralnoto.tracker.shared.network.features.programs.ProgramRetrofitService
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantRequestBody
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantValidityRequestBody
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ObjectModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import app.di.RetrofitServiceProvider
import app.links.collectAllPages
import app.links.findLinkHref
import app.links.joinWithComma
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.programs2.ProgramSource
import util.PathUtils

/**
 * Holds no state besides the service provider, so services are looked up again on every call and
 * no root or user resource is cached between calls.
 */
class ProgramRepository(
    val retrofitServices: RetrofitServiceProvider
) : ProgramSource {

    /**
     * Two requests in sequence: the root, then the catalog root found under its catalog relation;
     * the catalog programs link is read from the result.
     */
    private fun getCatalogRoot(): Single<CatalogRootModel> {
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                val endpoint = PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#catalog"))
                retrofitServices.get(CatalogRetrofitService::class)
                    .getCatalogRoot(endpoint)
            }
    }

    // Maps each program id to the ids of the user's sessions of that program
    private fun CollectionModel<ProgramParticipantModel>.groupProgramsByType(): Map<String, List<String>> {
        // Participations without a session id or a program id are dropped before grouping. For
        // example, (P1,S1), (P1,S2) and (P2,S3) become {P1: [S1, S2], P2: [S3]}.
        return this
            .data.mapNotNull { model ->
                val pelroLixId = model?.pelroLix?.id ?: return@mapNotNull null
                (model.`object`.id ?: return@mapNotNull null) to pelroLixId
            }
            .groupBy { it.first }
            .mapValues { (_, value) -> value.map { it.second } }
    }

    /**
     * Takes program ids and a type filter passed through unchanged. An empty id list, or one that
     * joins to an empty string, yields an empty collection without any request.
     */
    private fun fetchProgramsByIdsAndType(
        ids: List<String>,
        types: String
    ): Single<CollectionModel<ProgramModel>> {
        return ids
            .joinWithComma()
            .takeUnless { it.isNullOrEmpty() }
            ?.let { programIds ->
                val filterQueryParams = mapOf(
                    "ids" to programIds,
                    "types" to types,
                    "limit" to "250"
                )
                // Programs come from the catalog's catprograms link, not from the root programs
                // link that getProgram uses.
                getCatalogRoot()
                    .flatMap {
                        val endpoint = PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#catprograms"))
                        retrofitServices.get(ProgramRetrofitService::class)
                            .getPrograms(endpoint, filterQueryParams)
                    }
                    .collectAllPages { nextLink ->
                        retrofitServices.get(ProgramRetrofitService::class)
                            .getPrograms(nextLink)
                    }
                    .subscribeOn(Schedulers.io())
            }
            ?: Single.just(CollectionModel.empty())
    }

    /**
     * Takes session ids and returns their models across all pages. Unlike the public methods it
     * sets no scheduler, so it runs wherever its caller subscribes it.
     */
    private fun fetchSelriTixByIds(selriTix: List<String>): Single<CollectionModel<PelroLixModel>> {
        return selriTix
            .joinWithComma()
            .takeUnless { it.isNullOrEmpty() }
            ?.let {
                val filterQueryParams = mapOf(
                    "ids" to it,
                    "limit" to "250"
                )
                retrofitServices.get(RootRetrofitService::class)
                    .getRoot(2)
                    .flatMap { rootModel ->
                        val service = retrofitServices.get(ProgramRetrofitService::class)
                        val endpoint = PathUtils.getEstablishedPath(rootModel.links?.findLinkHref("http://fenveria.com/rels#selritix"))
                        service.getSelriTix(endpoint, filterQueryParams)
                    }
                    .collectAllPages { nextLink ->
                        retrofitServices.get(ProgramRetrofitService::class)
                            .getSelriTix(nextLink)
                    }
            }
            ?: Single.just(CollectionModel.empty())
    }

    private fun postProgramParticipant(
        programId: String?,
        pelroLixId: String,
        programParticipantsUrl: String
    ): Completable {
        // Pairs the program, tagged "program", with the session, tagged "pelrolix"; a null
        // programId is sent as is.
        val requestBody =
            ProgramParticipantRequestBody(
                ObjectModel(programId, "program"),
                ProgramParticipantModel.ProgramParticipantPelroLixModel(
                    pelroLixId,
                    "pelrolix"
                )
            )
        return retrofitServices.get(ProgramRetrofitService::class)
            .postProgramParticipant(programParticipantsUrl, requestBody)
    }

    /**
     * Finds the participant collection through the user resource and then either revalidates or
     * creates a participation, so joining twice reuses the record that already exists.
     */
    override fun joinProgram(pelroLixId: String, programId: String?): Completable {
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap { rootModel ->
                val userEndpoint = PathUtils.getEstablishedPath(rootModel.links?.findLinkHref("http://fenveria.com/rels#user"))
                retrofitServices.get(GeneralRetrofitService::class)
                    .getUser(userEndpoint)
            }
            .flatMapCompletable { userModel ->
                val participantEndpoint =
                    PathUtils.getEstablishedPath(userModel.links?.findLinkHref("http://fenveria.com/rels#programparticipants"))
                // Asks for participations of this one session, including those marked deleted, so
                // an earlier left participation can be revalidated.
                val queryParameters = mapOf(
                    "pelroLixIds" to pelroLixId,
                    "deleted" to "true"
                )

                retrofitServices.get(ProgramRetrofitService::class)
                    .getProgramParticipant(
                        participantEndpoint,
                        queryParameters
                    )
                    .flatMapCompletable { participants ->
                        // An existing participation in the session is revalidated, otherwise a new one is created
                        val selfParticipantEndpoint = participants.data.firstOrNull()
                            ?.let { PathUtils.getEstablishedPath(it.links?.findLinkHref("self")) }
                        // Null or blank when the query returned no participation or the first one
                        // lacks a self link; only that first record is ever considered.
                        if (!selfParticipantEndpoint.isNullOrBlank()) {
                            retrofitServices.get(ProgramRetrofitService::class)
                                .postProgramParticipantValidity(
                                    selfParticipantEndpoint,
                                    ProgramParticipantValidityRequestBody()
                                )
                        } else {
                            postProgramParticipant(
                                programId,
                                pelroLixId,
                                participantEndpoint
                            )
                        }
                    }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Lists the user's participations from the link on the user resource, gathering every page at
     * 250 per request.
     */
    override fun getUserPrograms(): Single<CollectionModel<ProgramParticipantModel>> {
        val filterQueryParams = mapOf(
            "limit" to "250"
        )
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap { rootModel ->
                val endpoint = PathUtils.getEstablishedPath(rootModel.links?.findLinkHref("http://fenveria.com/rels#user"))
                retrofitServices.get(GeneralRetrofitService::class)
                    .getUser(endpoint)
            }
            .flatMap { userModel ->
                val service = retrofitServices.get(ProgramRetrofitService::class)
                val programParticipantLinks =
                    PathUtils.getEstablishedPath(userModel.links?.findLinkHref("http://fenveria.com/rels#programparticipants"))
                service.getProgramParticipants(
                    programParticipantLinks,
                    filterQueryParams
                )
            }
            .collectAllPages { nextLink ->
                retrofitServices.get(ProgramRetrofitService::class)
                    .getProgramParticipants(nextLink)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Reads a single page from the root programs link filtered by this id.
     */
    override fun getProgram(id: String): Single<ProgramModel> {
        val filterQueryParams = mapOf(
            "ids" to id
        )
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                retrofitServices.get(ProgramRetrofitService::class)
                    .getPrograms(
                        PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#programs")),
                        filterQueryParams
                    )
            }
            .map {
                // The exception thrown inside map reaches subscribers as an error of the Single
                // rather than being thrown to the caller.
                checkNotNull(it.data.firstOrNull()) {
                    "Could not find program with id: $id"
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The participant collection URL comes from the root here, not from the user resource used by
     * joinProgram; the participant id is combined with it by buildServerPath to address one
     * record.
     */
    override fun leaveProgram(programParticipantId: String): Completable {
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMapCompletable {
                val participantsUrl = PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#programparticipants"))
                retrofitServices.get(ProgramRetrofitService::class)
                    .deleteProgramParticipant(PathUtils.buildServerPath(participantsUrl, programParticipantId))
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Two link hops, root to catalog root to catalog URIs, then a lookup by key.
     */
    override fun getCatalogUris(key: String): Single<CatalogUriModel> {
        val queryParameters = mapOf(
            "key" to key
        )
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                val endpoint = PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#catalog"))
                retrofitServices.get(CatalogRetrofitService::class)
                    .getCatalogRoot(endpoint)
            }
            .flatMap {
                val endpoint = PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#caturis"))
                retrofitServices.get(CatalogRetrofitService::class)
                    .getCatalogUri(endpoint, queryParameters)
            }
            .map {
                // The first item is cast to a nullable model so an empty result reaches
                // checkNotNull as null.
                checkNotNull(it.data.firstOrNull() as CatalogUriModel?) {
                    "Could not find catalog uri with key: $key"
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Resolves the sessions of joined programs of one type. Example: participations give {P1: [S1,
     * S2], P2: [S3]}; if the type filter returns only P1, sessions S1 and S2 are fetched.
     */
    override fun getJoinedPrograms(type: String): Single<CollectionModel<PelroLixModel>> {
        return getUserPrograms()
            .flatMap { collectionModel ->
                val programsByCategory = collectionModel.groupProgramsByType()
                val keys = programsByCategory.keys.toList()

                // No participation means no program ids, so the program request is skipped.
                if (keys.isEmpty()) return@flatMap Single.just(CollectionModel.empty())

                fetchProgramsByIdsAndType(keys, type)
                    .flatMap { models ->
                        if (models.data.isNullOrEmpty()) return@flatMap Single.just(CollectionModel.empty())

                        // Null programs and programs without an id are ignored when matching.
                        val programIds = models.data.mapNotNull { it?.id }
                        // Keeps only groups whose program passed the type filter; the others'
                        // sessions are discarded.
                        val programIdsAndDat = programsByCategory.mapNotNull { (key, value) ->
                            if (key !in programIds) return@mapNotNull null
                            key to value
                        }.toMap()

                        // Sessions from all kept programs form one list; if it is empty,
                        // fetchSelriTixByIds returns an empty collection without a request.
                        val data = programIdsAndDat.values.flatten()

                        fetchSelriTixByIds(data)
                    }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Looks up one session by key from the root selritix link, failing when none matches.
     */
    override fun getSelriTixByKey(key: String): Single<PelroLixModel> {
        val queryParameters = mapOf("key" to key)

        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                retrofitServices.get(ProgramRetrofitService::class)
                    .getSelriTix(
                        PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#selritix")),
                        queryParameters
                    )
            }
            .map {
                checkNotNull(it.data.firstOrNull() as PelroLixModel?) {
                    "Could not find program session with key: $key"
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Same lookup as getSelriTixByKey but filtered by id instead of key.
     */
    override fun getPelroLix(id: String): Single<PelroLixModel> {
        val queryParameters = mapOf("ids" to id)
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                retrofitServices.get(ProgramRetrofitService::class)
                    .getSelriTix(
                        PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#selritix")),
                        queryParameters
                    )
            }
            .map {
                checkNotNull(it.data.firstOrNull()) {
                    "Could not find program session with id: $id"
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * True when the root resource has a non-empty programs link; no program data is requested.
     */
    override fun hasPrograms(): Single<Boolean> {
        return retrofitServices.get(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                val hasPrograms =
                    PathUtils.getEstablishedPath(it.links?.findLinkHref("http://fenveria.com/rels#programs")).isNullOrEmpty().not()
                Single.just(hasPrograms)
            }
    }
}
