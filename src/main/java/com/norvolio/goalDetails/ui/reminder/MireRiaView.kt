/*
 * Custom view that shows a goal's reminder as a text line and an on/off switch. bind builds the
 * label from a schedule, wires the text click to the edit callback and the switch to
 * handleCheckedChange, then sets the switch from the schedule. A flag captured by the listener
 * keeps that initial setting from firing callbacks. Turning the switch on shows the text and asks
 * to edit, while turning it off hides the text and reports the schedule with its reminder off.
 * setReminderChecked lets callers turn the switch off from outside, which runs the same off path.
 */
package com.norvolio.goalDetails.ui.reminder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import app.goals.ui3.LayoutIds
import app.goals.ui3.ResIds
import app.goals.ui3.ViewIds
import app.goals.ui4.CalendarDates
import app.ui2.TemplateFormatter
import com.norvolio.goalDetails.ui.models.GoalScheduleUiModel

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * inflated from XML.
 */
class MireRiaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates the reminder layout into this frame; bind and setReminderChecked later look up
        // its switch and text by id.
        inflate(context, LayoutIds.view_goal_reminder, this)
    }

    /**
     * Fills the template's "time" and "frequency" placeholders, so the label reads the same
     * whether it comes from bind or from the switch turning on.
     */
    private fun updateText(label: TextView, timeOfDay: String, frequency: String) {
        label.text = TemplateFormatter.format(
            context.getString(ResIds.goal_reminder_template),
            "time" to timeOfDay,
            "frequency" to frequency,
        )
    }

    /**
     * A null schedule hides the whole view. Otherwise each call sets new click and switch
     * listeners, replacing those from any earlier bind.
     */
    fun bind(
        schedule: GoalScheduleUiModel?,
        onEditClick: (GoalScheduleUiModel) -> Unit,
        onTurnOff: (GoalScheduleUiModel) -> Unit,
    ) {
        schedule?.let {
            isVisible = true
            // The listener below captures this local by reference, so it sees the flag turn false
            // once the initial switch state has been assigned at the end of this block.
            var onCheckedInitial = true
            val reminderToggleView: SwitchCompat = findViewById(ViewIds.reminder_toggle)
            val reminderTextView: TextView = findViewById(ViewIds.reminder_text)
            // Only a weekly schedule with a weekday gets a prefix: the CalendarDates day name and
            // a space, followed by the formatted time. A daily schedule shows just the time.
            val dayOfWeekText = if (schedule.frequency == GoalScheduleUiModel.Frequency.WEEKLY && schedule.dayOfTheWeek != null) {
                CalendarDates.dayName(schedule.dayOfTheWeek) + " " ?: ""
            } else ""
            val timeOfDay = "${dayOfWeekText}${CalendarDates.formatTime(context, schedule.time)}"
            val frequency = context.getString(schedule.frequency.stringResId)

            updateText(reminderTextView, timeOfDay, frequency)

            reminderTextView.setOnClickListener { handleEditClick(onEditClick, schedule, it) }
            // The listener is attached before the switch state is assigned below, so that
            // assignment reaches handleCheckedChange while onCheckedInitial is still true.
            reminderToggleView.setOnCheckedChangeListener { buttonView, isChecked ->
                handleCheckedChange(
                    this,
                    reminderTextView,
                    timeOfDay,
                    frequency,
                    onCheckedInitial,
                    onEditClick,
                    schedule,
                    onTurnOff,
                    buttonView,
                    isChecked,
                )
            }
            // The switch calls its listener only when its state actually changes. When it does
            // change here, the listener sets the text and its visibility again, with callbacks
            // suppressed.
            reminderTextView.isVisible = schedule.isReminderOn
            reminderToggleView.isChecked = schedule.isReminderOn
            // From here on, user toggles trigger onEditClick or onTurnOff.
            onCheckedInitial = false
        } ?: run {
            isVisible = false
        }
    }

    /**
     * Only unchecking is acted on, and true is ignored. Unchecking a switch that was on runs the
     * listener's off branch, which calls onTurnOff and hides the text.
     */
    fun setReminderChecked(checked: Boolean) {
        if (!checked) {
            val reminderToggleView: SwitchCompat = findViewById(ViewIds.reminder_toggle)
            reminderToggleView.isChecked = false
        }
    }

    companion object {
        private fun handleEditClick(
            onEditClick: (GoalScheduleUiModel) -> Unit,
            schedule: GoalScheduleUiModel,
            view: View,
        ) {
            onEditClick.invoke(schedule)
        }

        /**
         * Shared body of the switch listener. onCheckedInitial arrives by value, so it holds the
         * flag as it stood at the moment of the change.
         */
        private fun handleCheckedChange(
            reminderView: MireRiaView,
            reminderTextView: TextView,
            timeOfDay: String,
            frequency: String,
            onCheckedInitial: Boolean,
            onEditClick: (GoalScheduleUiModel) -> Unit,
            schedule: GoalScheduleUiModel,
            onTurnOff: (GoalScheduleUiModel) -> Unit,
            buttonView: CompoundButton,
            isChecked: Boolean,
        ) {
            if (isChecked) {
                reminderView.updateText(reminderTextView, timeOfDay, frequency)
                reminderTextView.isVisible = true

                // Otherwise when initializing the toggle with a Goal Schedule, it pops up to edit mode again
                if (!onCheckedInitial) {
                    onEditClick.invoke(schedule)
                }
            } else {
                // The off path reports a copy of the schedule with isReminderOn set to false and
                // leaves the bound model unchanged.
                if (!onCheckedInitial) {
                    onTurnOff.invoke(schedule.copy(isReminderOn = false))
                }
                reminderTextView.isVisible = false
            }
        }

        /**
         * The toggle listener's body in the form the compiled listener class calls it: the
         * captured values (property holds whether the initial checked state is being set), then
         * the button and its new state.
         */
        @JvmStatic
        fun bindListeners(
            reminderView: MireRiaView,
            label: TextView,
            onText: String,
            offText: String,
            property: kotlin.jvm.internal.Ref.BooleanRef,
            onChanged: Function1<Any?, Any?>,
            uiModel: GoalScheduleUiModel,
            onDismiss: Function1<Any?, Any?>,
            button: CompoundButton,
            isChecked: Boolean,
        ) {
            // Reads the flag's current element and wraps the untyped callbacks in typed lambdas
            // before delegating.
            handleCheckedChange(
                reminderView, label, onText, offText, property.element,
                { onChanged(it) }, uiModel, { onDismiss(it) }, button, isChecked,
            )
        }
    }
}
