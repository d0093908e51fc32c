/*
 * Identifies a subject by id and kind; unlike those, links has no default.
 */
package com.ralnoto.tracker.shared.network.models

data class SubjectModel(
        val id: String? = null,
        val kind: String? = null,
        val links: List<LinkModel>?
)
