package com.ralnoto.tracker.shared.network.models

/**
 * A medium (image, video, ...) attached to a resource, with its renditions. modificationTime is an
 * ISO-8601 string, so later media compare greater.
 */
data class MediumModel(
    val id: String? = null,
    val kind: String? = null,
    val type: String? = null,
    val modificationTime: String? = null,
    val formats: List<FormatModel?>? = null,
    val links: List<LinkModel>? = null
)
