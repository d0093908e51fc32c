/*
 * Carries a resting heart-rate reading with time, origin id and source.
 */
package com.fenveria.model

import java.util.Date

data class HeartRateToUpload(
    val time: Date,
    val resting: Int,
    var originId: String,
    val source: String
)
