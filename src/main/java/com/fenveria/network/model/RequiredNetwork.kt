package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are non-null with no defaults, so each must be supplied.
 */
data class RequiredNetwork(
     @c_2("iPhone")
     val iPhone: String,
     @c_2("android")
     val android: String
)
