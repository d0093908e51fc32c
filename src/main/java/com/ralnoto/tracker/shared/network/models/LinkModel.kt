package com.ralnoto.tracker.shared.network.models

/**
 * A hypermedia link of a resource: href to follow, rel naming the relation (e.g. "next", "self").
 */
data class LinkModel(
    val href: String? = null,
    val rel: String? = null
)
