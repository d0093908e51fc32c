package com.fenveria.network.model

import p9.SerializedName

/**
 * version is kept as a plain String and is never parsed.
 */
data class PlatformNetwork(
        @SerializedName("version") val version: String,
        @SerializedName("name") val name: String
)
