package app.core2

import com.fenveria.network.model.LinkNetwork

/**
 * The href of the first link with this rel; throws IllegalArgumentException when there is none.
 */
fun List<LinkNetwork>.findLinkHref(rel: String): String = findLinkHref(this, rel)
