package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * steps is nullable but has no default. source and time default to null.
 */
data class DailyStepsSampleNetwork(
    @c_2("date")
    override val date: String,
    @c_2("originId")
    override val originId: String,
    @c_2("source")
    override val source: String? = null,
    @c_2("type")
    override val type: String,
    @c_2("steps")
    val steps: Int?,
    @c_2("time")
    override val time: Date? = null
) : DailySampleNetwork()
