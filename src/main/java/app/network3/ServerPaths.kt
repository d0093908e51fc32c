package app.network3

import com.ralnoto.tracker.legacy.model.beans.Link

/** Decoded server path of the link of relation [rel] in this list, or null. */
fun List<Link>?.findDecodedServerPath(rel: String): String? = ResourceLink.findDecodedServerPath(this, rel)

/** Decoded server path of the "self" link of [links], or null. */
fun findSelfLink(links: List<Link>?): String? = ResourceLink.findDecodedServerPath(links, "self")

/** Decoded server path of [href]; never null ("" when [href] is null). */
fun getEstablishedPath(href: String?): String = ResourceLink.getEstablishedPath(href)
