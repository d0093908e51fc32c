/*
 * Holds an entity's id, kind and link list, which Gson reads from matching JSON keys.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class EntityNetwork (
    @SerializedName("links") val links: List<LinkNetwork>,
    @SerializedName("kind") val kind: String,
    @SerializedName("id") val id: String
)
