package com.ralnoto.tracker.shared.network.models

/**
 * One rendition of a medium: its type (e.g. "image", "thumbnail") and where to load it.
 */
data class FormatModel(
    val type: String? = null,
    val href: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
