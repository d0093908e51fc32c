package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

/**
 * A connection of the user to a tracker service (by the service's key): whether it is connected
 * and when the service last sent data.
 */
data class ConnectionModel(
    val id: String? = null,
    val serviceKey: String? = null,
    @SerializedName("connected") val isConnected: Boolean = false,
    val transmissionTime: String? = null,
    val links: List<LinkModel>? = null
)
