/*
 * Holds a link's rel and href strings, the item type of HeartRateNetwork.links.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class LinkNetwork(
    @SerializedName("rel") val rel: String,
    @SerializedName("href") val href: String
)
