package com.fenveria.network.model

import java.util.Date

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only seven analytes are carried, each defaulting to null, so callers name just the readings they
 * have. time, originId and source have no default and must always be passed, even as null.
 */
data class BloodWorkToUploadNetwork(
        @c_2("time")
        override val time: Date,
        @c_2("originId")
        override val originId: String?,
        @c_2("hdl")
        val hdl: Float? = null,
        @c_2("ldl")
        val ldl: Float? = null,
        @c_2("tgl")
        val tgl: Float? = null,
        @c_2("fbg")
        val fbg: Float? = null,
        @c_2("cbg")
        val cbg: Float? = null,
        @c_2("a1c")
        val a1c: Float? = null,
        @c_2("alb")
        val alb: Float? = null,
        @c_2("source")
        override val source: String?,
        @c_2("kind")
        val kind: String? = null
        ) : BaseUploadResource()
