/*
 * Gson maps name and version from JSON keys of the same names.
 */
package com.fenveria.model

import com.google.gson.annotations.SerializedName

data class Platform(
    @SerializedName("version") val version: String,
    @SerializedName("name") val name: String
)
