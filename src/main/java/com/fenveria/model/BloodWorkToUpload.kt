/*
 * Holds one timestamped set of blood test values for upload, each value optional and null by
 * default, tagged with an origin id and source.
 */
package com.fenveria.model

import java.util.Date

data class BloodWorkToUpload(
        val time: Date,
        val originId: String,
        val hdl: Float? = null,
        val ldl: Float? = null,
        val tgl: Float? = null,
        val fbg: Float? = null,
        val cbg: Float? = null,
        val a1c: Float? = null,
        val alb: Float? = null,
        val source: String?
)
