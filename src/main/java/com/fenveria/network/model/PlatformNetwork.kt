/*
 * Holds a name and version string, both required, under same-named JSON keys.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class PlatformNetwork(
        @SerializedName("version") val version: String,
        @SerializedName("name") val name: String
)
