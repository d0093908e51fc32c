package com.ralnoto.tracker.shared.network.models

/**
 * The tenant (organisation) a resource belongs to.
 */
data class TenantModel(
    val id: String? = null,
    val name: String? = null,
    val kind: String? = null,
    val links: List<LinkModel>? = null
)
