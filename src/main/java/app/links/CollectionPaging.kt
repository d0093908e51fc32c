package app.links

import io.reactivex.Single
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LinkModel
import app.network3.ResourceLink

/**
 * Collects all data of a paged response. Calls [nextSingle] to fetch all following pages of a list container and forwards an
 * aggregated list of all results.
 */
fun <TNextResult> Single<CollectionModel<TNextResult>>.collectAllPages(
    nextSingle: (String) -> Single<CollectionModel<TNextResult>>
): Single<CollectionModel<TNextResult>> {
    return this.flatMap { previousPage ->
        val nextLink = previousPage.links.findLinkHref("next")
        val outEntries = ArrayList<TNextResult>()
        var links = previousPage.links
        outEntries.addAll(previousPage.data)
        var linkPath = nextLink
        // Follows "next" links one page at a time, stopping at a null or empty href.
        while (!linkPath.isNullOrEmpty()) {
            val nextPage = nextSingle(linkPath).blockingGet()
            outEntries.addAll(nextPage.data)
            // The aggregated result carries the links of the last page fetched.
            links = nextPage.links
            linkPath = nextPage.links.findLinkHref("next")
        }
        Single.just(CollectionModel(data = outEntries, links = links))
    }
}

/**
 * Null entries are skipped, the first matching rel wins, and null means no match.
 */
fun List<LinkModel?>.findLinkHref(rel: String) = find { rel == it?.rel }?.href

fun List<LinkModel?>.findLinkPath(rel: String): String = ResourceLink.getEstablishedPath(findLinkHref(rel))

fun Collection<String?>.joinWithComma(): String? {
    // Nulls and duplicates are dropped, and an empty result gives null. For example, [null, "a",
    // "a", "b"] becomes "a,b".
    return filterNotNull().distinct().joinToString(",").takeUnless { it.isEmpty() }
}

/**
 * The paging helpers of this file under one name, for callers that reach them as
 * CollectionPaging.findLinkHref(links, rel) and the like.
 */
object CollectionPaging {

    fun findLinkHref(links: List<LinkModel?>, rel: String): String? = links.findLinkHref(rel)

    fun findLinkPath(links: List<LinkModel?>, rel: String): String = links.findLinkPath(rel)

    fun <TNextResult> collectAllPages(
        firstPage: Single<CollectionModel<TNextResult>>,
        nextSingle: (String) -> Single<CollectionModel<TNextResult>>
    ): Single<CollectionModel<TNextResult>> = firstPage.collectAllPages(nextSingle)
}
