/*
 * Carries the integer API version that Gson parses from JSON.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class ApiNetwork(
    @SerializedName("version")
    val version: Int)
