/*
 * Holds body measurements for upload; originId is a var, so it can be assigned after construction.
 */
package com.fenveria.model

import java.util.Date

data class BodyToUpload(
        val time: Date,
        val dateOfBirth: Date,
        val sex: String,
        val height: Float,
        var originId: String? = null,
        val source: String? = null,
        val sharing: Sharing? = null
)
