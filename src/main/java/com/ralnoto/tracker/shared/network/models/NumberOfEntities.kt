/*
 * Wraps a count read from the JSON key "*"; it stays null if absent.
 */
package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

data class NumberOfEntities(
    @SerializedName("*") val numberOfEntities: Int?,
)
