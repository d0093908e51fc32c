/*
 * Gson-mapped wrapper whose JSON key "required" holds a Required value.
 */
package com.fenveria.model

import com.google.gson.annotations.SerializedName

data class Custom (
    @SerializedName("required")
    val required: Required
)
