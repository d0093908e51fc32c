/*
 * Wraps an untyped payload list for upload, with optional time, origin id and source overriding
 * the base resource's properties.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

data class UploadToUploadNetwork(
    @SerializedName("payload") val payload: List<Any>,
    @SerializedName("time") override val time: Date? = null,
    @SerializedName("originId") override var originId: String? = null,
    @SerializedName("source") override val source: String? = null
) : BaseUploadResource()
