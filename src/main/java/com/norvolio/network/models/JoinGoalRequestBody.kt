package com.norvolio.network.models

/**
 * Joins the catalog goal with this key at this level.
 */
data class JoinGoalRequestBody(
    val goal: String,
    val level: Int,
)
