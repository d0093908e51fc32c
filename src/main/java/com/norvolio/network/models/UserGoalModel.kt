package com.norvolio.network.models

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * A goal the member joined: the catalog goal's key (goal), the chosen level, status (see
 * GoalStatus), start and end dates (yyyy-MM-dd), the calendar of its days, the duration and
 * period length in days, the number of periods, the days a check-in may still be made late
 * (grace), the target per period and the day's hints.
 */
data class UserGoalModel(
    val id: String = "",
    val goal: String = "",
    val level: Int = 0,
    val status: String? = null,
    val date: String? = null,
    val endDate: String? = null,
    val completionTime: String? = null,
    val calendar: List<GoalCalendarDateModel> = emptyList(),
    val duration: Int = 0,
    val periodLength: Int = 1,
    val periodCount: Long = 0,
    val grace: Int = 0,
    val levelFrequency: String? = null,
    val target: GoalTargetModel? = null,
    val targetValue: Double? = null,
    val hints: List<String>? = null,
    val category: String? = null,
    val assetHeader: String? = null,
    val links: List<LinkModel>? = null,
)
