package com.ralnoto.tracker.shared.network.models

/**
 * A reference to another resource: its id and kind (e.g. "program", "move", "challenge") and its
 * links.
 */
data class ObjectModel(
    val id: String? = null,
    val kind: String? = null,
    val links: List<LinkModel>? = null
)
