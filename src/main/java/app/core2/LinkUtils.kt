package app.core2

import com.fenveria.network.model.LinkNetwork

/**
 * Returns the first match. A null list or a missing rel throws IllegalArgumentException.
 */
fun findLinkHref(links: List<LinkNetwork>?, rel: String): String {
    requireNotNull(links) { "links can not be null" }
    for (link: LinkNetwork in links) {
        if (link.rel == rel) {
            return link.href
        }
    }
    throw IllegalArgumentException("rel $rel not in links")
}

fun findLinkHrefOrEmpty(links: List<LinkNetwork>?, rel: String): String {
    // Returns an empty string when the links are missing or do not contain the rel.
    return try {
        findLinkHref(links, rel)
    } catch (exception: IllegalArgumentException) {
        ""
    }
}

/**
 * The same lookups, for callers that name them through LinkUtils.
 */
object LinkUtils {
    fun findLinkHref(links: List<LinkNetwork>?, rel: String): String =
        app.core2.findLinkHref(links, rel)

    fun findLinkHrefOrEmpty(links: List<LinkNetwork>?, rel: String): String =
        app.core2.findLinkHrefOrEmpty(links, rel)
}
