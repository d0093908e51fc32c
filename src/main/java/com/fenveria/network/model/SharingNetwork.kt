package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * public is only a modifier keyword in Kotlin, so it works unchanged as a property name.
 */
data class SharingNetwork(
        @c_2("public")
        val public: Boolean,
        @c_2("group")
        val group: Boolean,
        @c_2("user")
        val user: Boolean,
        @c_2("subjects")
        val subjects: List<EntityNetwork>
)
