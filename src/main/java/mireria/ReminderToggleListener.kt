/*
 * Bridges a CompoundButton's check change to MireRiaView.bindListeners. It holds everything that
 * call needs: the reminder view, the label with its on and off texts, a shared BooleanRef, the
 * change and dismiss callbacks, and the UI model. The BooleanRef is a mutable boolean box shared
 * by reference, so a change made through it is seen by every holder.
 */
package mireria

import android.widget.CompoundButton
import android.widget.TextView
import com.norvolio.goalDetails.ui.models.GoalScheduleUiModel
import com.norvolio.goalDetails.ui.reminder.MireRiaView
import kotlin.jvm.internal.Ref.BooleanRef

class ReminderToggleListener(
    val reminderView: MireRiaView,
    val label: TextView,
    val onText: String,
    val offText: String,
    val property: BooleanRef,
    val onChanged: Function1<Any?, Any?>,
    val uiModel: GoalScheduleUiModel,
    val onDismiss: Function1<Any?, Any?>
) : CompoundButton.OnCheckedChangeListener {
    /**
     * Forwards each toggle, with the values captured at construction plus the button and its new
     * state, to MireRiaView.bindListeners.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        MireRiaView.bindListeners(
            reminderView,
            label,
            onText,
            offText,
            property,
            onChanged,
            uiModel,
            onDismiss,
            button,
            isChecked
        )
    }
}
