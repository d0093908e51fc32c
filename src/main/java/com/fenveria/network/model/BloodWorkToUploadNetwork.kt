/*
 * Carries a blood work result for upload, and holds only some of the lab values that the read
 * model has.
 */
package com.fenveria.network.model

import java.util.Date

import com.google.gson.annotations.SerializedName

/**
 * The lab values and kind default to null, so callers name only what they have, for example
 * BloodWorkToUploadNetwork(time, originId, source = s, a1c = 6.1f).
 */
data class BloodWorkToUploadNetwork(
        @SerializedName("time")
        override val time: Date,
        @SerializedName("originId")
        override val originId: String?,
        @SerializedName("hdl")
        val hdl: Float? = null,
        @SerializedName("ldl")
        val ldl: Float? = null,
        @SerializedName("tgl")
        val tgl: Float? = null,
        @SerializedName("fbg")
        val fbg: Float? = null,
        @SerializedName("cbg")
        val cbg: Float? = null,
        @SerializedName("a1c")
        val a1c: Float? = null,
        @SerializedName("alb")
        val alb: Float? = null,
        @SerializedName("source")
        override val source: String?,
        @SerializedName("kind")
        val kind: String? = null
        ) : BaseUploadResource()
