package network

import app.network3.ResourceLink
import com.ralnoto.tracker.legacy.model.beans.Link

/** The server path of the "self" link, decoded; null when there is none. */
fun List<Link>?.selfLink(): String? = ResourceLink.findDecodedServerPath(this, "self")

/** The server path of the tags collection link (rels#tags), decoded; null when there is none. */
fun List<Link>?.tagsLink(): String? = ResourceLink.findDecodedServerPath(this, "http://fenveria.com/rels#tags")
