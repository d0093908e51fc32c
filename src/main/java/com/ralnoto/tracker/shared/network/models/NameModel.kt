/*
 * Four optional name strings, each null by default when omitted.
 */
package com.ralnoto.tracker.shared.network.models

data class NameModel(
    val displayName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val tenantName: String? = null,
)
