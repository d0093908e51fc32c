/*
 * Holds a user's id, which is required, with an optional email, name and join time.
 */
package com.fenveria.storage.model

data class UserInfoEntity(
    val id: String,
    val email: String?,
    val name: NameEntity?,
    val joinTime: Long?
)
