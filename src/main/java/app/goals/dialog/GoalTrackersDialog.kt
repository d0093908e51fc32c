/*
 * Shows a dialog about trackers for a named goal, with a primary link, an optional secondary link
 * and a close button. The goal title and the link-visibility flag come from the arguments. The
 * link title and the three callbacks are set through chained setters, which may run before or
 * after the view exists. Each link click runs its callback and then dismisses, which reaches
 * onDismiss and the dismiss callback.
 */
package app.goals.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.goals.ui3.R
import app.ui2.TemplateFormatter
import markdown.MarkdownUtils

class GoalTrackersDialog : DialogFragment() {
    companion object {
        fun newInstance(goalTitle: String? = "", showLink: Boolean = true) =
            GoalTrackersDialog().apply {
                arguments = Bundle().apply {
                    putString("GOAL_TITLE_STRING_EXTRA", goalTitle)
                    putBoolean("GOAL_LINK_SHOW_FLAG", showLink)
                }
                setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            }
    }

    private var actionTitle: String = ""

    private var primaryAction: () -> Unit = {}
    private var secondaryAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_goal_trackers, container)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAction()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // setGravity writes into the window attributes, so the CENTER assigned just below replaces
        // this TOP plus CENTER_HORIZONTAL value.
        dialog?.window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)

        val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
        attributes?.gravity = Gravity.CENTER
        dialog?.window?.attributes = attributes

        val goalName: String = arguments?.getString("GOAL_TITLE_STRING_EXTRA") ?: ""
        // The true fallback applies only when arguments is null; a bundle that lacks the flag
        // returns false from getBoolean.
        val linkIsVisible: Boolean = arguments?.getBoolean("GOAL_LINK_SHOW_FLAG") ?: true
        val primaryLink: TextView = view.findViewById(R.id.dialog_goal_trackers_primary_link)
        primaryLink.isVisible = linkIsVisible

        TemplateFormatter.format(getString(R.string.goal_trackers_popup_body),
            "goal_name" to goalName)
            .also { formatted ->
                MarkdownUtils.setMarkdownText(view.findViewById(R.id.dialog_goal_trackers_message),
                    formatted)
            }

        view.findViewById<View>(R.id.dialog_goal_trackers_close_button)
            .setOnClickListener { dismiss() }

        // This applies a title that setPrimaryAction stored before the view existed. If that
        // setter was never called, the link shows an empty string.
        primaryLink.text = actionTitle

        primaryLink.setOnClickListener {
            primaryAction.invoke()
            dismiss()
        }
        // The nullable lookup skips the secondary listener when the layout has no view with that
        // id.
        view.findViewById<View?>(R.id.dialog_goal_trackers_secondary_link)
            ?.setOnClickListener {
                secondaryAction.invoke()
                dismiss()
            }
    }

    /**
     * Stores the title so onViewCreated can apply it later, and updates the link at once if the
     * view already exists.
     */
    fun setPrimaryAction(actionTitle: String, action: () -> Unit): GoalTrackersDialog {
        this.primaryAction = action
        this.actionTitle = actionTitle
        view?.findViewById<TextView>(R.id.dialog_goal_trackers_primary_link)
            ?.text = this.actionTitle
        return this
    }

    fun setSecondaryAction(action: () -> Unit): GoalTrackersDialog {
        this.secondaryAction = action
        return this
    }

    fun setDismissAction(action: () -> Unit): GoalTrackersDialog {
        this.dismissAction = action
        return this
    }
}
