package com.ralnoto.tracker.shared.network.models

import itemaccess.ItemsRetriever

/**
 * One page of a collection resource: its items and its links (a "next" link when more pages follow).
 */
data class CollectionModel<T>(
    // The cache (ItemAccessor) stores a page's items, which the endpoints rebuild into a page.
    @get:ItemsRetriever val data: List<T> = emptyList(),
    val links: List<LinkModel> = emptyList()
) {
    companion object {
        fun <T> empty(): CollectionModel<T> = CollectionModel()
    }
}
