/*
 * Two optional string lists, one for sleep and one for movement summaries.
 */
package com.ralnoto.tracker.shared.network.models

data class SummariesSourceModel(
        val sleep: List<String>? = null,
        val movement: List<String>? = null
)
