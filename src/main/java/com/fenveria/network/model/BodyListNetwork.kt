package com.fenveria.network.model

/**
 * A page of bodies as the bodies endpoint returns it.
 */
typealias BodyListNetwork = CollectionNetwork<BodyNetwork>
