/*
 * Shows a centred dialog for editing a goal reminder's schedule. It reads a GoalScheduleUiModel
 * from its arguments and forces isReminderOn to true. The user can then change the weekday, for
 * weekly schedules only, and the time. Each edit replaces the model with a copy, so the fragment
 * always holds the current draft. Save passes that draft to the save listener and dismisses, while
 * close, dismiss and back cancel, which fires the dismiss listener. Create it with newInstance and
 * attach listeners through the chained setters before showing it.
 */
package mireria

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import app.goals.ui4.CalendarDates
import com.norvolio.goalDetails.ui.models.GoalScheduleUiModel
import com.ralnoto.tracker.legacy.utils.ViewUtils
import app.ui2.styleDialog
import java.time.LocalTime
import app.goals.ui3.LayoutIds
import resources.PickerStyles
import app.goals.ui3.ViewIds

class MireRiaDialogFragment : DialogFragment() {

    /**
     * Current draft: null until onViewCreated reads the arguments, and still null if none were
     * passed. In that case the fields stay unfilled and save only dismisses.
     */
    var model: GoalScheduleUiModel? = null

    private var saveListener: ((GoalScheduleUiModel) -> Unit)? = null
    /**
     * Called only from onCancel, so it runs for the close and dismiss buttons and for system
     * cancels, but not for save, which uses dismiss().
     */
    private var dismissListener: (() -> Unit)? = null

    /**
     * Returns this so both setters can be chained after newInstance.
     */
    fun setSaveListener(onSave: (GoalScheduleUiModel) -> Unit): MireRiaDialogFragment {
        this.saveListener = onSave
        return this
    }

    fun setDismissListener(onDismiss: () -> Unit): MireRiaDialogFragment {
        this.dismissListener = onDismiss
        return this
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.dialogMireRia, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        styleDialog(Gravity.CENTER)

        val frequencyLabel = view.findViewById<TextView>(ViewIds.frequencyTv)
        val weekdayLabelTv = view.findViewById<TextView>(ViewIds.weekdayLabelTv)
        val weekdaySpinner = view.findViewById<Spinner>(ViewIds.weekdaySpinner)
        val timeLabel = view.findViewById<TextView>(ViewIds.timeTv)
        val dismissBtn = view.findViewById<TextView>(ViewIds.dismissBtn)
        val saveBtn = view.findViewById<TextView>(ViewIds.saveBtn)

        val arguments = arguments
        // The incoming isReminderOn is overridden with true, and later copies keep it, so any
        // saved model has the reminder on.
        model = if (arguments != null) {
            arguments.getParcelable<GoalScheduleUiModel>(GOAL_REMINDER_UI_MODEL_EXTRA)
                ?.copy(isReminderOn = true)
        } else {
            null
        }

        view.findViewById<View>(ViewIds.closeBtn).setOnClickListener(::onCancelClicked)
        dismissBtn.setOnClickListener(::onDismissClicked)
        saveBtn.setOnClickListener(::onSaveClicked)

        // Copying the mutable property into a local val lets the null check smart-cast for the
        // rest of the block.
        val uiModel = model
        if (uiModel != null) {
            frequencyLabel.setText(uiModel.frequency.stringResId)
            setupWeekdaySpinner(uiModel, weekdayLabelTv, weekdaySpinner)
            timeLabel.text = CalendarDates.formatTime(requireContext(), uiModel.time)
            // Passes the captured model only as a fallback; onTimeFieldClicked prefers the latest
            // draft's time.
            timeLabel.setOnClickListener { onTimeFieldClicked(view, uiModel, timeLabel, it) }
        }
    }

    private fun onCancelClicked(view: View?) {
        dialog?.cancel()
    }

    private fun onDismissClicked(view: View?) {
        dialog?.cancel()
    }

    private fun onSaveClicked(view: View?) {
        // Only a non-null draft reaches the listener, and dismiss() closes the dialog without
        // passing through onCancel.
        if (model != null && saveListener != null) {
            saveListener?.invoke(model!!)
        }
        dismiss()
    }

    @Suppress("FunctionParameterNaming")
    private fun setupWeekdaySpinner(
        model: GoalScheduleUiModel,
        dayOfWeekLabel: TextView,
        dayOfWeekSpinner: Spinner
    ) {
        // Both views start hidden and are shown only when the frequency is WEEKLY.
        dayOfWeekLabel.visibility = View.GONE
        dayOfWeekSpinner.visibility = View.GONE

        if (model.frequency == GoalScheduleUiModel.Frequency.WEEKLY) {
            dayOfWeekSpinner.visibility = View.VISIBLE
            dayOfWeekLabel.visibility = View.VISIBLE

            // Spinner positions map one-to-one onto weekDays, which starts from the locale's first
            // day, so a position indexes straight back into this list.
            val weekDays = CalendarDates.weekDaysStartingFromLocale()
            val adapter = ArrayAdapter(
                requireContext(),
                LayoutIds.spinnerItem,
                weekDays.map { day -> CalendarDates.dayName(day) }.toTypedArray()
            )
            adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem)
            dayOfWeekSpinner.adapter = adapter

            val selectedDay = model.dayOfTheWeek
            if (selectedDay != null) {
                // A day missing from the list gives -1, which leaves the spinner's default
                // position untouched.
                val selection = weekDays.indexOfFirst { day -> day == selectedDay }
                if (selection != -1) {
                    dayOfWeekSpinner.setSelection(selection)
                }
            }

            // Each selection writes a copy with the chosen day into the draft; a null draft stays
            // null.
            dayOfWeekSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    this@MireRiaDialogFragment.model =
                        this@MireRiaDialogFragment.model?.copy(dayOfTheWeek = weekDays[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }

    @Suppress("UnusedPrivateMember")
    private fun onTimeFieldClicked(rootView: View, model: GoalScheduleUiModel, timeLabel: TextView, view: View) {
        // Opens the picker at the draft's time, falling back to the captured model's time only
        // while the draft is null.
        showTimePicker(rootView, (this@MireRiaDialogFragment.model ?: model).time) { localTime ->
            this@MireRiaDialogFragment.model =
                this@MireRiaDialogFragment.model?.copy(time = localTime)
            timeLabel.text = CalendarDates.formatTime(requireContext(), localTime)
        }
    }

    @Suppress("FunctionParameterNaming")
    private fun onTimeSet(
        listener: (LocalTime) -> Unit,
        timePicker: TimePicker,
        hour: Int,
        minute: Int
    ) {
        // Combines the picker's hour and minute into a LocalTime, so hour 14 and minute 5 give
        // 14:05.
        val time = LocalTime.of(hour, minute)
        listener.invoke(time)
    }

    private fun onTimePickerShown(rootView: View, dialog: DialogInterface) {
        // Hides the dialog's content while the picker is open; onTimePickerDismissed makes it
        // visible again.
        rootView.visibility = View.INVISIBLE
    }

    private fun onTimePickerDismissed(rootView: View, dialog: DialogInterface) {
        rootView.visibility = View.VISIBLE
    }

    @Suppress("FunctionParameterNaming")
    fun showTimePicker(view: View, time: LocalTime, listener: (LocalTime) -> Unit) {
        // The clock shows 12-hour or 24-hour format according to the device setting.
        val timePicker: Dialog = ViewUtils.createTimePicker(
            context,
            PickerStyles.timePickerDialog,
            { timePicker, hour, minute ->
                onTimeSet(
                    listener,
                    timePicker,
                    hour,
                    minute
                )
            },
            time.hour,
            time.minute,
            DateFormat.is24HourFormat(context)
        )
        timePicker.setOnShowListener { onTimePickerShown(view, it) }
        timePicker.setOnDismissListener { onTimePickerDismissed(view, it) }
        timePicker.show()
    }

    companion object {

        /**
         * Bundle key that newInstance writes and onViewCreated reads.
         */
        private const val GOAL_REMINDER_UI_MODEL_EXTRA = "GOAL_REMINDER_UI_MODEL_EXTRA"

        fun newInstance(mireRiaUiModel: GoalScheduleUiModel): MireRiaDialogFragment {
            val arguments = Bundle()
            arguments.putParcelable(GOAL_REMINDER_UI_MODEL_EXTRA, mireRiaUiModel)

            val fragment = MireRiaDialogFragment()
            fragment.arguments = arguments
            // STYLE_NO_TITLE with theme 0 removes the title and keeps the default dialog theme.
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            return fragment
        }
    }
}
