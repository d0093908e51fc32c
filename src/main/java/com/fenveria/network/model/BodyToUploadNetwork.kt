package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike BodyNetwork, this has no id or links, and originId is a var, so it can be reassigned
 * after construction.
 */
data class BodyToUploadNetwork(
    @c_2("time")
    override val time: Date,
    @c_2("dateOfBirth")
    val dateOfBirth: String,
    @c_2("sex")
    val sex: String,
    @c_2("height")
    val height: Float,
    @c_2("originId")
    override var originId: String?,
    @c_2("source")
    override val source: String?,
    @c_2("sharing")
    val sharing: SharingNetwork? = null,
    @c_2("kind")
    val kind: String? = null

) : BaseUploadResource()
