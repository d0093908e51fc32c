package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps a single non-null RequiredNetwork as its only field.
 */
data class CustomNetwork(
    @c_2("required")
    val required: RequiredNetwork
)
