package com.ralnoto.tracker.shared.network.models

/**
 * One page of a collection resource: its items and its links (a "next" link when more pages follow).
 */
data class CollectionModel<T>(
    val data: List<T> = emptyList(),
    val links: List<LinkModel> = emptyList()
) {
    companion object {
        fun <T> empty(): CollectionModel<T> = CollectionModel()
    }
}
