package com.ralnoto.tracker.shared.network.models

/**
 * A relation of the user to another user (friend, leader, follower); its "relation" link deletes
 * it.
 */
data class UserRelationModel(
    val id: String? = null,
    val kind: String? = null,
    val links: List<LinkModel>? = null
)
