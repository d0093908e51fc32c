package com.norvolio.network.models

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * A reminder schedule of a goal: its key (the outputEvent it fires), the time of day (UTC) and
 * whether it is switched on (valid).
 */
data class GoalScheduleModel(
    val key: String = "",
    val time: String = "",
    val valid: Boolean = false,
    val links: List<LinkModel>? = null,
)
