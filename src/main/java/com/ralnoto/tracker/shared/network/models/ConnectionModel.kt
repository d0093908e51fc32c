package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName
import com.ralnoto.tracker.legacy.model.beans.ConnectionStatus

/**
 * A connection of the user to a tracker service (by the service's key, which the backend names
 * "service" as in ConnectionDatum): its status and when the service last sent data.
 */
data class ConnectionModel(
    val id: String? = null,
    @SerializedName("service") val serviceKey: String? = null,
    val status: String? = null,
    val transmissionTime: String? = null,
    val links: List<LinkModel>? = null
) {
    /** True when the connection is established (status "connected"). */
    val isConnected: Boolean
        get() = ConnectionStatus.fromString(status) == ConnectionStatus.CONNECTED
}
