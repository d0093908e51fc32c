package com.fenveria.network.model

import java.util.Date

import com.google.gson.annotations.SerializedName as c_2

/**
 * originId is the only var here, so it can be reassigned after construction, and it still takes
 * part in equals, hashCode and copy.
 */
data class BloodPressureToUploadNetwork(

        @c_2("time")
        override val time: Date,

        @c_2("systolic")
        val systolic: Float,

        @c_2("diastolic")
        val diastolic: Float,

        @c_2("originId")
        override var originId: String,

        @c_2("source")
        override val source: String

) : BaseUploadResource()
