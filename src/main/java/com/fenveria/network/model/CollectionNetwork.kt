package com.fenveria.network.model

import p9.c_2

/**
 * No id here; equality compares the data and links lists elementwise.
 */
data class CollectionNetwork<T>(
    @c_2("data")
    val data: List<T>,
    @c_2("links")
    override val links: List<LinkNetwork>,
) : ObjectWithLinksNetwork()
