/*
 * Pairs an id with a kind; unlike BlockUserEntityModel, kind has no default.
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class ComplaintEntityModel(
    val id: String,
    val kind: String,
)
