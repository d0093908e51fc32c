package com.fenveria.model

import java.util.Date

/**
 * Wrapper of the [Weight] to be uploaded to the server side. It only contains a subset of the
 * properties of a complete [Weight] object.
 */
data class WeightToUpload(
    val time: Date,
    val mass: Float,
    var fatMass: Float? = null,
    var originId: String? = null,
    val source: String? = null,
    val kind: String? = null
)
