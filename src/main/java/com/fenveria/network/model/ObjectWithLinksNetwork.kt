package com.fenveria.network.model

/**
 * A network model carrying the hypermedia links of its resource.
 */
abstract class ObjectWithLinksNetwork {
    abstract val links: List<LinkNetwork>
}
