package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * object is a Kotlin hard keyword, so the property is named object_ while its annotation keeps the
 * name "object".
 */
data class RewardEntity(
        @c_2("id")
        val id: String,
        @c_2("kind")
        val kind: String,
        @c_2("subject")
        val subject: EntityNetwork,
        @c_2("valid")
        val valid: Boolean,
        @c_2("sharing")
        val sharing: SharingNetwork,
        @c_2("modificationTime")
        val modificationTime: Date,
        @c_2("time")
        val time: Date,
        @c_2("object")
        val object_: EntityNetwork,
        @c_2("currency")
        val currency: String,
        @c_2("earned")
        val earned: Double,
        @c_2("links")
        val links: List<LinkNetwork>
)
