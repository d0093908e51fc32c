package com.fenveria.network.model

import java.util.Date

import com.google.gson.annotations.SerializedName as c_2

/**
 * Fields marked required are non-null types. Every analyte reading is nullable, so a value that is
 * absent stays null rather than becoming zero. Unlike the blood pressure upload type, originId and
 * source may be null here. The annotation strings always match the property names.
 */
data class BloodWorkNetwork(
        @c_2("id")
        override val id: String, // -- required
        @c_2("kind")
        val kind: String,// -- required
        @c_2("subject")
        val subject: EntityNetwork,// -- required
        @c_2("valid")
        val valid: Boolean,// -- required
        @c_2("sharing")
        val sharing: SharingNetwork,// -- required
        @c_2("modificationTime")
        val modificationTime: Date, // -- required
        @c_2("time")
        override val time: Date,
        @c_2("originId")
        override val originId: String?,
        @c_2("tsc")
        val tsc: Float?,
        @c_2("hdl")
        val hdl: Float?,
        @c_2("ldl")
        val ldl: Float?,
        @c_2("tgl")
        val tgl: Float?,
        @c_2("fbg")
        val fbg: Float?,
        @c_2("cbg")
        val cbg: Float?,
        @c_2("crp")
        val crp: Float?,
        @c_2("a1c")
        val a1c: Float?,
        @c_2("cre")
        val cre: Float?,
        @c_2("apoA")
        val apoA: Float?,
        @c_2("apoB")
        val apoB: Float?,
        @c_2("adi")
        val adi: Float?,
        @c_2("fib")
        val fib: Float?,
        @c_2("alb")
        val alb: Float?,
        @c_2("gfr")
        val gfr: Float?,
        @c_2("cys")
        val cys: Float?,
        @c_2("links")
        override val links: List<LinkNetwork>, // -- required
        @c_2("source")
        override val source: String?
) : BaseSourceNetwork()
