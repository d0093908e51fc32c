package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * A program users can join: what it is (type, category, name, lead, description), when it runs
 * (ISO-8601 times), how many sessions it has, its status and its images (media, each with its formats).
 */
data class ProgramModel(
    val id: String = "",
    val key: String? = null,
    val type: String? = null,
    val category: String? = null,
    val name: String? = null,
    val lead: String? = null,
    val description: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val sessionCount: Int? = null,
    val status: String? = null,
    val repository: String? = null,
    val uri: String? = null,
    val media: List<MediumModel?>? = null,
    val links: List<LinkModel>? = null
)
