package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * One session of a program: when it takes place (ISO-8601 times), its status ("ready",
 * "dismissed"), what it is and its images, and the program it belongs to (object).
 */
data class PelroLixModel(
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
    val uri: String? = null,
    val icon: String? = null,
    val media: List<MediumModel?>? = null,
    val links: List<LinkModel>? = null,
    val `object`: ObjectModel = ObjectModel()
)
