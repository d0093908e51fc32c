package com.ralnoto.tracker.shared.network.models

/**
 * An entry of a count request: the number of entities the query matches.
 */
data class CountsModel(
    val counts: NumberOfEntities? = null
)
