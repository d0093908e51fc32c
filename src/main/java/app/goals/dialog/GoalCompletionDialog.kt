/*
 * Shows a goal-completion popup built from a GoalCompletionMessageUiModel, which newInstance
 * stores in the arguments and onViewCreated reads back under the same key. onAttach injects the
 * image loader before any view is bound. bindHeader then fills the image, title and body, and
 * bindActions chooses between a single-action view and up to three stacked link views. Each bound
 * view starts hidden and is shown only when its data is present, parses or loads. Every dismissal
 * ends in onDismiss, which runs the callback from setOnDismissAction.
 */
package app.goals.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.goals.ui3.R
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.ui2.styleDialog
import app.ui2.applyMarkdown
import com.norvolio.dagger.GoalsComponentProvider
import com.norvolio.goalDetails.ui.models.GoalCompletionMessageUiModel
import com.ralnoto.tracker.legacy.utils.Logger2
import javax.inject.Inject
import markdown.HtmlRenderer
import markdown.MarkdownUtils

class GoalCompletionDialog : DialogFragment() {
    companion object {
        /**
         * The key written here must match the one read in onViewCreated. STYLE_NO_TITLE with theme
         * 0 drops the dialog title and keeps the default theme for that style.
         */
        fun newInstance(goalCompletionMessageUiModel: GoalCompletionMessageUiModel) =
            GoalCompletionDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("GOAL_COMPLETION_MODEL_PARCELABLE_EXTRA", goalCompletionMessageUiModel)
                }
                setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            }
    }

    /**
     * Defaults to a no-op, so onDismiss can call it without a null check when no action was set.
     */
    private var onDismissAction: () -> Unit = {}

    @Inject
    lateinit var imageDownloadService: ImageLoader

    fun setOnDismissAction(action: () -> Unit): GoalCompletionDialog {
        onDismissAction = action
        return this
    }

    /**
     * Injection happens here, before onViewCreated uses imageDownloadService. The cast requires
     * the application class to implement GoalsComponentProvider; otherwise it throws
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as GoalsComponentProvider).goalsComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_goal_completion, container)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissAction()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        styleDialog(Gravity.CENTER)

        val model = arguments?.getParcelable<GoalCompletionMessageUiModel>("GOAL_COMPLETION_MODEL_PARCELABLE_EXTRA")
        if (model == null) dismiss()

        bindHeader(view, model)
        bindActions(view, model)

        view.findViewById<View>(R.id.dialog_goal_completion_close_button).setOnClickListener {
            dismiss()
        }
    }

    private fun bindHeader(view: View, model: GoalCompletionMessageUiModel?) {
        val imageView = view.findViewById<ImageView>(R.id.dialog_goal_completion_header_image)
        val titleTextView = view.findViewById<TextView>(R.id.dialog_goal_completion_header_title)
        val bodyTextView = view.findViewById<TextView>(R.id.dialog_goal_completion_header_body)

        // optimistically hide items. may be revealed again if data/network requirements are met
        titleTextView.isVisible = false
        bodyTextView.isVisible = false
        imageView.isVisible = false

        // The image loads asynchronously. Only the success callback reveals the view; a failure is
        // logged through Logger2 and the image stays hidden.
        model?.image?.let {
            imageDownloadService.loadImage(requireContext(), it, shape = ImageShape.NONE)
                .subscribe({ wolImage ->
                    imageView.isVisible = true
                    imageView.setImageDrawable(wolImage)
                }, { Logger2.logException(it) })
        }

        // A null or empty title leaves the title view hidden; otherwise the title is rendered as
        // markdown. The body below follows the same rule.
        model?.title?.let { title ->
            if (title.isNotEmpty()) {
                titleTextView.isVisible = true
                MarkdownUtils.setMarkdownText(titleTextView, title)
            }
        }

        model?.body?.let { body ->
            if (body.isNotEmpty()) {
                bodyTextView.isVisible = true
                MarkdownUtils.setMarkdownText(bodyTextView, body)
            }
        }
    }

    private fun bindActions(view: View, model: GoalCompletionMessageUiModel?) {
        val singleAction = view.findViewById<TextView>(R.id.dialog_goal_completion_single_action)
        val primaryAction = view.findViewById<TextView>(R.id.dialog_goal_completion_actions_primary)
        val secondaryAction = view.findViewById<TextView>(R.id.dialog_goal_completion_actions_secondary)
        val tertiaryAction = view.findViewById<TextView>(R.id.dialog_goal_completion_actions_tertiary)

        val primaryDivider = view.findViewById<View>(R.id.dialog_goal_completion_actions_primary_divider)
        val secondaryDivider = view.findViewById<View>(R.id.dialog_goal_completion_actions_second_divider)
        val tertiaryDivider = view.findViewById<View>(R.id.dialog_goal_completion_actions_tertiary_divider)

        // optimistically hide all buttons. may be revealed later
        singleAction.isVisible = false
        primaryAction.isVisible = false
        secondaryAction.isVisible = false
        tertiaryAction.isVisible = false
        primaryDivider.isVisible = false
        secondaryDivider.isVisible = false
        tertiaryDivider.isVisible = false

        // Exactly one link uses the dedicated single-action view. Any other count goes to
        // bindMultipleActions, so an empty list shows nothing, and a null list skips both
        // branches.
        model?.actionLinkMarkdowns?.let { actions ->
            when {
                1 == actions.size ->
                    bindSingleAction(model, singleAction)
                else ->
                    bindMultipleActions(mutableListOf(primaryAction, secondaryAction, tertiaryAction), mutableListOf(
                        primaryDivider, secondaryDivider, tertiaryDivider), actions)
            }
        }
    }

    /**
     * Views and dividers are taken in pairs from the front of the mutable lists, so both lists
     * must be in the same order. The markdowns are capped at the number of views, and a link that
     * fails to parse takes no slot. Example: with four links where the second fails to parse,
     * take(3) drops the fourth, the first fills primary, the third fills secondary, and tertiary
     * stays hidden.
     */
    private fun bindMultipleActions(views: MutableList<TextView>, dividers: MutableList<View>, markdowns: List<String>) {
        // each parsed link takes the next free view and its divider
        markdowns.take(views.size).forEach { markdown ->
            HtmlRenderer.parseMarkdown(markdown)?.let {
                // The raw markdown string becomes the link label, and applyMarkdown receives a
                // lambda that dismisses this dialog.
                it.label = markdown
                val view = views.removeAt(0)
                val divider = dividers.removeAt(0)
                applyMarkdown(view, it) { dismiss() }
                view.isVisible = true
                divider.isVisible = true
            }
        }
    }

    private fun bindSingleAction(model: GoalCompletionMessageUiModel, singleAction: TextView) {
        // This is called only when the list has exactly one entry, so first() cannot throw here.
        // An unparseable link leaves the single-action view hidden.
        model.actionLinkMarkdowns.first().let { actionMarkdown ->
            val markdownLink = HtmlRenderer.parseMarkdown(actionMarkdown)
            markdownLink?.let {
                markdownLink.label = actionMarkdown
                applyMarkdown(singleAction, it) { dismiss() }
                singleAction.isVisible = true
            }
        }
    }
}
