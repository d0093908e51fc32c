package com.fenveria.network.model

import p9.c_2

/**
 * Wraps a single non-null RequiredNetwork as its only field.
 */
data class CustomNetwork(
    @c_2("required")
    val required: RequiredNetwork
)
