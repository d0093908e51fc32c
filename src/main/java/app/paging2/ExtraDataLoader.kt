/*
 * Loads linked resources for models and attaches them as extra data, recursively. fetchPage and
 * fetchItems call the network, parse the body into a collection or a single model, then pass it to
 * attachCollectionData or attachExtraData. Those look up each requested key among the model's
 * links through resolveLinks, which calls fetchPage or fetchItems again with that key's own
 * associatedData, so nesting continues until a request list is empty. Results are combined with
 * zip, so a parent emits only after every child source has emitted, and each model is filled in
 * place through addExtraData.
 */
package app.paging2

import app.core2.DefaultSchedulerProvider
import app.core2.LinkUtils
import app.core2.NetworkModelParser
import app.mapping.FeatureFlags
import app.mapping.LinkMapper
import app.mapping.ModelCollectionMapper
import io.reactivex.Observable
import com.fenveria.model.Collection
import com.fenveria.model.ExtraData
import com.fenveria.model.Identifiable
import com.fenveria.model.Link
import com.fenveria.model.ObjectWithLinks
import com.fenveria.model.Paginator
import com.fenveria.network.model.CustomCallNetwork

internal object ExtraDataLoader {

    // One source per requested key; a key without a matching link yields a placeholder that is skipped
    private fun resolveLinks(
        keys: List<ExtraData>,
        links: List<Link>
    ): List<Observable<*>> {
        // The result has exactly one entry per key, in key order, so attachExtraData can read the
        // zip results by the same index as extraDataRequest. With keys [a, b] and only a link with
        // rel "a", the list is [load of a, just(Unit)].
        return keys.indices.map { index ->
            val href = links.find { it.rel == keys[index].key }?.href
            if (href != null) {
                // isCollection chooses a paged load that yields a Collection; otherwise the href
                // is loaded as a single model.
                if (keys[index].isCollection) {
                    fetchPage(
                        href,
                        keys[index].associatedData,
                        keys[index].type
                    )
                } else {
                    fetchItems(
                        href,
                        keys[index].associatedData,
                        keys[index].type
                    )
                }
            } else Observable.just<Any>(Unit)
        }
    }

    private fun mapIdentifiables(
        extraDataRequest: List<ExtraData>,
        identifiables: List<Identifiable>
    ): List<Observable<*>> {
        // Each item of the collection gets its own extra-data load, in list order.
        return identifiables.indices.map {
            attachExtraData(
                extraDataRequest,
                identifiables[it]
            )
        }
    }

    /**
     * Requests the page with the auth header, parses it as a collection of the network class
     * registered for type in FeatureFlags, maps it to a Collection of type, and then fills each
     * item's extra data; params become query parameters, which LinkPaginator.getAll passes
     * through.
     */
    fun fetchPage(
        url: String,
        extraRequest: List<ExtraData>,
        type: Class<*>,
        params: Map<String, String> = emptyMap()
    ): Observable<ObjectWithLinks> {
        return CustomCallRepository.callNetwork(
            CustomCallNetwork(
                url = url,
                queryParams = params,
                authHeader = true
            )
        ).flatMap {
            // Parsing runs lazily on subscription, so a parse exception reaches subscribers as
            // onError.
            Observable.fromCallable {
                NetworkModelParser.parseCollectionNetwork(
                    it.toString(),
                    FeatureFlags.networkClasses()[type] as Class<Identifiable>?
                )
            }
        }.flatMap { attachCollectionData(extraRequest, ModelCollectionMapper.toCollection(it, type)) }
    }

    /**
     * Same pipeline as fetchPage for one resource: no query parameters, the body is parsed as one
     * model and mapped to an Identifiable of type before its own extra data is attached.
     */
    private fun fetchItems(
        url: String,
        extraRequest: List<ExtraData>,
        type: Class<*>
    ): Observable<ObjectWithLinks> {
        return CustomCallRepository.callNetwork(
            CustomCallNetwork(
                url = url,
                authHeader = true
            )
        ).flatMap {
            Observable.fromCallable {
                NetworkModelParser.parseBaseNetwork(
                    it.toString(),
                    FeatureFlags.networkClasses()[type]!! as Class<Identifiable>
                )
            }
        }.flatMap {
            attachExtraData(
                extraRequest,
                ModelCollectionMapper.toIdentifiable(it, type)
            )
        }
    }

    /**
     * The cast holds because attachExtraData emits the identifiable it was given.
     */
    fun fetchIdentifiable(
        url: String,
        extraRequest: List<ExtraData>,
        type: Class<*>
    ): Observable<Identifiable> {
        return fetchItems(
            url,
            extraRequest,
            type
        ).map { it as Identifiable }
    }

    private fun attachExtraData(
        extraDataRequest: List<ExtraData>,
        identifiable: Identifiable
    ): Observable<ObjectWithLinks> {
        // With no requests the model is emitted unchanged, which is where the recursion through
        // fetchPage and fetchItems stops.
        return if (extraDataRequest.isEmpty()) {
            Observable.fromCallable { identifiable }
        } else {
            // zip waits for one emission from every source, so the model is emitted only after all
            // keys, including their nested loads, have finished; an error in any source fails the
            // whole zip.
            Observable.zip(
                resolveLinks(
                    extraDataRequest,
                    identifiable.links
                )
            ) {
                val extraDataResults = mutableListOf<ObjectWithLinks>()
                val extraDataPaginators = mutableListOf<Paginator<*>>()
                val matchedRequests = mutableListOf<ExtraData>()
                // Results, matchedRequests and paginators are appended together, so they stay
                // aligned with each other even when keys are skipped; in the [a, b] example with b
                // missing, each list holds one entry, for a.
                for (i in extraDataRequest.indices) {
                    // Loaded sources emit ObjectWithLinks; the placeholder for a missing link is
                    // skipped.
                    val objectWithLinks = it[i] as? ObjectWithLinks ?: continue
                    extraDataResults.add(objectWithLinks)
                    matchedRequests.add(extraDataRequest[i])
                    val linksNetwork = objectWithLinks.links.map { LinkMapper.toLinkNetwork(it) }
                    // If this href is empty, the paginator's hasNext is false and its next returns
                    // null.
                    val link = LinkUtils.findLinkHrefOrEmpty(linksNetwork, "next")
                    // Each result gets a paginator over its own "next" link
                    extraDataPaginators.add(
                        LinkPaginator(
                            next = link,
                            append = false,
                            type = extraDataRequest[i].type,
                            extraData = extraDataRequest[i].associatedData,
                            schedulerProvider = DefaultSchedulerProvider()
                        )
                    )
                }
                // The model is changed in place and then emitted itself, which is what
                // attachCollectionData relies on.
                identifiable.addExtraData(
                    extraDataResults,
                    matchedRequests,
                    extraDataPaginators
                )
                identifiable
            }
        }
    }


    private fun attachCollectionData(
        extraDataRequest: List<ExtraData>,
        collection: Collection<*>
    ): Observable<ObjectWithLinks> {
        // An empty collection would give zip no sources, so it would complete without emitting; it
        // is therefore emitted directly, like the no-request case.
        return if (extraDataRequest.isEmpty() || collection.data.isEmpty()) {
            Observable.fromCallable { collection }
        } else {
            Observable.zip(
                mapIdentifiables(
                    extraDataRequest,
                    collection.data as List<Identifiable>
                )
            ) {
                // The zipped values are ignored: each item already received its extra data in
                // place, so the same collection is emitted once all item loads finish.
                collection
            }
        }
    }

}
