/*
 * Holds display, last and first names, each a non-null string bound to its JSON key.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class NameNetwork(
        @SerializedName("displayName") val displayName: String,
        @SerializedName("lastName") val lastName: String,
        @SerializedName("firstName") val firstName: String
)
