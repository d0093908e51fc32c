/*
 * Nullable group, public and user sharing flags plus an optional subject list.
 */
package com.ralnoto.tracker.shared.network.models

data class SharingModel(
        val group: Boolean? = null,
        val `public`: Boolean? = null,
        val user: Boolean? = null,
        val subjects: List<SubjectModel>? = null
)
