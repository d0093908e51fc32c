package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * No id here; equality compares the data and links lists elementwise.
 */
data class CollectionNetwork<T>(
    @c_2("data")
    val data: List<T>,
    @c_2("links")
    override val links: List<LinkNetwork>,
) : ObjectWithLinksNetwork()
