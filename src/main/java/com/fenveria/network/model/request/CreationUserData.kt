/*
 * Gson-serialized request body holding an email and password; scope and relation fall back to
 * fixed defaults unless callers override them.
 */
package com.fenveria.network.model.request

import com.google.gson.annotations.SerializedName

data class CreationUserData(
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("scope")
    val scope: String = "all",
    @SerializedName("relation")
    val relation: String = "manual"
)
