package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Pairs a field name with a list of string values.
 */
data class ConditionsNetwork(
    @c_2("values")
    val values: List<String>,
    @c_2("field")
    val field: String
)
