package com.ralnoto.tracker.shared.network.models

/**
 * The API's root resource: the links every other resource is reached from (user, catalog,
 * challenges, ...), each named by its rel.
 */
data class RootModel(
    val links: List<LinkModel>? = null
)
