/*
 * Models a blood work record read from the network. Its identity, subject, sharing, validity,
 * timestamps and links are non-null, while every lab value is a nullable Float, so a record may
 * carry any subset of them. Gson binds each constructor property to the JSON key in its
 * SerializedName annotation. The properties marked override fill members declared by
 * BaseSourceNetwork.
 */
package com.fenveria.network.model

import java.util.Date

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and copy cover every constructor property, so two records that differ
 * only in one lab value, such as ldl, are not equal.
 */
data class BloodWorkNetwork(
        @SerializedName("id")
        override val id: String, // -- required
        @SerializedName("kind")
        val kind: String,// -- required
        @SerializedName("subject")
        val subject: EntityNetwork,// -- required
        @SerializedName("valid")
        val valid: Boolean,// -- required
        @SerializedName("sharing")
        val sharing: SharingNetwork,// -- required
        @SerializedName("modificationTime")
        val modificationTime: Date, // -- required
        @SerializedName("time")
        override val time: Date,
        @SerializedName("originId")
        override val originId: String?,
        @SerializedName("tsc")
        val tsc: Float?,
        @SerializedName("hdl")
        val hdl: Float?,
        @SerializedName("ldl")
        val ldl: Float?,
        @SerializedName("tgl")
        val tgl: Float?,
        @SerializedName("fbg")
        val fbg: Float?,
        @SerializedName("cbg")
        val cbg: Float?,
        @SerializedName("crp")
        val crp: Float?,
        @SerializedName("a1c")
        val a1c: Float?,
        @SerializedName("cre")
        val cre: Float?,
        @SerializedName("apoA")
        val apoA: Float?,
        @SerializedName("apoB")
        val apoB: Float?,
        @SerializedName("adi")
        val adi: Float?,
        @SerializedName("fib")
        val fib: Float?,
        @SerializedName("alb")
        val alb: Float?,
        @SerializedName("gfr")
        val gfr: Float?,
        @SerializedName("cys")
        val cys: Float?,
        @SerializedName("links")
        override val links: List<LinkNetwork>, // -- required
        @SerializedName("source")
        override val source: String?
) : BaseSourceNetwork()
