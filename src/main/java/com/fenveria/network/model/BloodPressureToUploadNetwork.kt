/*
 * Carries one blood pressure reading for upload, and Gson maps each property to the JSON key named
 * in its annotation.
 */
package com.fenveria.network.model

import java.util.Date

import com.google.gson.annotations.SerializedName

/**
 * Only originId is a var, so it can be reassigned after construction while the other fields stay
 * fixed.
 */
data class BloodPressureToUploadNetwork(

        @SerializedName("time")
        override val time: Date,

        @SerializedName("systolic")
        val systolic: Float,

        @SerializedName("diastolic")
        val diastolic: Float,

        @SerializedName("originId")
        override var originId: String,

        @SerializedName("source")
        override val source: String

) : BaseUploadResource()
