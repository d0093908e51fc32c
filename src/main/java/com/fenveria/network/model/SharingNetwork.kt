/*
 * Three sharing flags (public, group and user) and a list of subject entities, all decoded by
 * Gson.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class SharingNetwork(
        @SerializedName("public")
        val public: Boolean,
        @SerializedName("group")
        val group: Boolean,
        @SerializedName("user")
        val user: Boolean,
        @SerializedName("subjects")
        val subjects: List<EntityNetwork>
)
