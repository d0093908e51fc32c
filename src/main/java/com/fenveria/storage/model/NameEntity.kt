/*
 * Holds a person's display, last and first names, all non-null.
 */
package com.fenveria.storage.model

data class NameEntity(
    val displayName: String,
    val lastName: String,
    val firstName: String
)
