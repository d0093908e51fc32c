package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only source may be null; every other field, endTime included, must be present. healthscore is
 * held as a String, not a number.
 */
data class SleepNetwork(
    @c_2("id") override val id: String,
    @c_2("kind") val kind: String,
    @c_2("subject") val subject: EntityNetwork,
    @c_2("valid") val valid: Boolean,
    @c_2("sharing") val sharing: SharingNetwork,
    @c_2("modificationTime") val modificationTime: Date,
    @c_2("time") override val time: Date,
    @c_2("endTime") val endTime: Date,
    @c_2("originId") override val originId: String,
    @c_2("bed") val bed: Int,
    @c_2("asleep") val asleep: Int,
    @c_2("awoken") val awoken: Int,
    @c_2("efficiency") val efficiency: Float,
    @c_2("healthscore") val healthscore: String,
    @c_2("links") override val links: List<LinkNetwork>,
    @c_2("source") override val source: String?
) : BaseSourceNetwork()
