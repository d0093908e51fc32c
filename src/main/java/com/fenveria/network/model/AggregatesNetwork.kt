/*
 * Gson-mapped value that pairs a field name with a participant operator string and a team operator
 * string.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, it compares equal by value.
 */
data class AggregatesNetwork(
    @SerializedName("participantOperator")
    val participantOperator: String,

    @SerializedName("field")
    val field: String,

    @SerializedName("teamOperator")
    val teamOperator: String)
