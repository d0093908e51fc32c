package com.ralnoto.tracker.shared.network.models

/**
 * A comment: its text, the user who wrote it, the object it was written on and its links.
 */
data class CommentModel(
    val id: String? = null,
    val text: String? = null,
    val time: String? = null,
    val userId: String? = null,
    val `object`: ObjectModel? = null,
    val links: List<LinkModel>? = null
)
