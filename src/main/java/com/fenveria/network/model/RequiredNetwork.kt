package com.fenveria.network.model

import p9.c_2

/**
 * Both fields are non-null with no defaults, so each must be supplied.
 */
data class RequiredNetwork(
     @c_2("iPhone")
     val iPhone: String,
     @c_2("android")
     val android: String
)
