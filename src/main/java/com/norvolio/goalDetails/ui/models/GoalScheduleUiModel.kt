/*
 * Parcelable model of a goal's schedule: daily or weekly frequency, time of day, an optional
 * weekday and whether its reminder is on.
 */
package com.norvolio.goalDetails.ui.models

import android.os.Parcelable
import androidx.annotation.StringRes
import app.goals.ui3.ResIds
import java.time.DayOfWeek
import java.time.LocalTime
import kotlinx.parcelize.Parcelize

@Parcelize
data class GoalScheduleUiModel(
    val key: String,
    val frequency: Frequency,
    val time: LocalTime,
    val dayOfTheWeek: DayOfWeek?,
    val isReminderOn: Boolean,
) : Parcelable {
    /**
     * Each frequency carries the string resource used as its label, which the reminder view reads
     * through stringResId.
     */
    enum class Frequency(@StringRes val stringResId: Int) {
        DAILY(ResIds.goal_frequency_daily), WEEKLY(ResIds.goal_frequency_weekly)
    }
}
