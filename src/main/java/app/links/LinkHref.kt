package app.links

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * Href of the first link with the given rel (null entries skipped); null when there is none.
 */
fun List<LinkModel?>.getHref(rel: String): String? = findLinkHref(rel)
