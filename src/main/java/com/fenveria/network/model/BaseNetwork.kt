package com.fenveria.network.model

/**
 * A network model of a resource with an id and links.
 */
abstract class BaseNetwork : ObjectWithLinksNetwork() {
    abstract val id: String
}
