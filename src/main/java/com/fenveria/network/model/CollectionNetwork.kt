/*
 * Wraps a JSON list of T with links; Gson needs the full parameterized type to build T.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class CollectionNetwork<T>(
    @SerializedName("data")
    val data: List<T>,
    @SerializedName("links")
    override val links: List<LinkNetwork>,
) : ObjectWithLinksNetwork()
