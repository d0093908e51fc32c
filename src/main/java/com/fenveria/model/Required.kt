/*
 * Holds two strings that Gson fills from the "iPhone" and "android" JSON keys.
 */
package com.fenveria.model

import com.google.gson.annotations.SerializedName

data class Required(
        @SerializedName("iPhone")
        val iPhone: String,

        @SerializedName("android")
        val android: String
)
