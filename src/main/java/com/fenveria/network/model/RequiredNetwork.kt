/*
 * Holds one required string for each platform, iPhone and android.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class RequiredNetwork(
     @SerializedName("iPhone")
     val iPhone: String,
     @SerializedName("android")
     val android: String
)
