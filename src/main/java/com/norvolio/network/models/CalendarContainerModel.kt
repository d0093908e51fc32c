package com.norvolio.network.models

/**
 * The calendar days sent with a check-in are the goal's calendar days.
 */
typealias CalendarContainerModel = GoalCalendarDateModel
