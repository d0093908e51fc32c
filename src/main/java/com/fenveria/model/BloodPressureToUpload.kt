/*
 * Holds a reading's plain values for upload; only originId can be reassigned.
 */
package com.fenveria.model

import java.util.Date

data class BloodPressureToUpload(
    val time: Date,
    val systolic: Float,
    val diastolic: Float,
    var originId: String,
    val source: String,
    val kind: String?
)
