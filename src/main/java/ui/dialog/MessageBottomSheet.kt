/*
 * Shows a result bottom sheet with a tinted icon and markdown-rendered text, in a success mode or
 * an error mode chosen by the isError argument. Callers go through show, which resolves the icon
 * tint through BrandTheme, packs everything into arguments via the private newInstance and adds
 * the sheet to the activity's fragment manager. In error mode with a command, the retry button
 * reruns it through a fragment-scoped CommandViewModel; progress dims the content, and the result
 * dismisses this sheet and opens a new one through show. A failed retry therefore yields another
 * error sheet that can retry again. ConfirmationBottomSheet reports its first result through the
 * same show.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.common.OnceValue
import app.resources.R
import brand.BrandTheme
import brand.ThemeResolver
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnoto.tracker.legacy.utils.Logger2
import app.di.InjectorComponent
import javax.inject.Inject
import markdown.HtmlRenderer
import menu.CommandViewModel
import menu.MenuCommand

class MessageBottomSheet : BottomSheetDialogFragment() {

    /**
     * Injected in onAttach via inject2 and left null if injection fails; it is only read when
     * onResultEvent passes it to show.
     */
    @Inject
    @JvmField
    var colorResolver: BrandTheme? = null

    /**
     * Observers are registered before executeCommand so the first progress and result updates are
     * seen; they follow viewLifecycleOwner and stop when the view is destroyed.
     */
    private fun observeViewModel(
        command: MenuCommand, messageLayout: View, progressBar: View,
        successTitle: String, successMessage: String, errorTitle: String
    ) {
        val viewModel = ViewModelProvider(this).get(CommandViewModel::class.java)
        viewModel.inProgress.observe(viewLifecycleOwner) { inProgress ->
            setProgressVisible(messageLayout, progressBar, inProgress)
        }
        viewModel.result.observe(viewLifecycleOwner) { success: OnceValue<Pair<MenuCommand, Boolean>> ->
            onResultEvent(this, successTitle, successMessage, errorTitle, success)
        }
        viewModel.executeCommand(command)
    }

    /**
     * Half alpha plus a visible progress bar marks the run; both are restored when inProgress
     * turns false.
     */
    private fun setProgressVisible(messageLayout: View, progressBar: View, inProgress: Boolean) {
        if (inProgress) {
            messageLayout.alpha = 0.5f
            progressBar.visibility = VISIBLE
        } else {
            messageLayout.alpha = 1.0f
            progressBar.visibility = GONE
        }
    }

    /**
     * Takes the sheet explicitly so it can dismiss that instance and open a fresh one through
     * show. The titles pass through unchanged, so a failed retry yields an error sheet with the
     * same messages and the same command to retry again. An empty value from consume does nothing.
     */
    private fun onResultEvent(
        fragment: MessageBottomSheet, successTitle: String, successMessage: String,
        errorTitle: String, success: OnceValue<Pair<MenuCommand, Boolean>>
    ) {
        // Pair of the executed command and whether it succeeded
        val executedCommand = success.consume()
        executedCommand?.let {
            // Dismissing with state loss allowed keeps a late result from throwing after the host
            // has saved its state.
            fragment.dismissAllowingStateLoss()
            if (executedCommand.second) {
                show(
                    fragment.activity, fragment.colorResolver,
                    R.drawable.ic_deec, R.attr.brand_primary_0,
                    successTitle, successMessage, errorTitle, null
                )
            } else {
                show(
                    fragment.activity, fragment.colorResolver,
                    R.drawable.ic_risdopen_failed_icon, R.attr.brand_error,
                    successTitle, successMessage, errorTitle,
                    executedCommand.first, true
                )
            }
        }
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme

    /**
     * A non-InjectorComponent application or a null injector throws; the error is logged and the
     * sheet opens with colorResolver null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            (context.getApplicationContext() as InjectorComponent).getInjector()!!.inject2(this)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.message_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val iconView = view.findViewById<ImageView>(R.id.bottom_sheet_icon)
        val titleView = view.findViewById<TextView>(R.id.bottom_sheet_title)
        val textView = view.findViewById<TextView>(R.id.bottom_sheet_text)
        val retryButton = view.findViewById<Button>(R.id.bottomMessageDialogRetryBtn)
        // Copying the property into a local val gives a stable reference that stays non-null
        // inside the let block.
        val arguments = arguments
        arguments?.let {
            // 0 marks that show stored no icon; the tint also reads 0 when no color was resolved.
            val iconId = arguments.getInt(ICON_BUNDLE_KEY, 0)
            val iconColor = arguments.getInt(ICON_TINT_BUNDLE_KEY, 0)
            val title = arguments.getString(SUCCESS_TITLE_BUNDLE_KEY, "")
            val text = arguments.getString(SUCCESS_TEXT_BUNDLE_KEY, "")
            val errorTitle = arguments.getString(ERROR_TITLE_BUNDLE_KEY, "")
            val command = arguments.getSerializable(RETRY_COMMAND_BUNDLE_KEY) as? MenuCommand
            // Reads false when the key is absent, which selects success mode.
            val isError = arguments.getBoolean(IS_ERROR_BUNDLE_KEY)
            // With iconId 0 the layout's own icon stays untouched; otherwise the image is set and
            // tinted with iconColor as stored.
            if (iconId != 0) {
                iconView.setImageResource(iconId)
                iconView.setColorFilter(iconColor)
            }
            // Error mode hides the body text and shows only errorTitle; title and text are kept
            // solely to pass on to the next sheet after a retry.
            if (isError) {
                textView.visibility = GONE
                if (errorTitle.isNotEmpty()) {
                    titleView.visibility = VISIBLE
                    HtmlRenderer.setMarkdownTextWithSpan(
                        titleView,
                        errorTitle,
                        ThemeResolver.resolveTheme(titleView.context)
                    )
                } else {
                    titleView.visibility = GONE
                }
                if (command != null) {
                    retryButton.visibility = VISIBLE
                    retryButton.setOnClickListener {
                        val messageLayout =
                            view.findViewById<View>(R.id.bottomMessageDialogMainLayout)
                        val progressBar = view.findViewById<View>(R.id.bottomDialogProgressBar)
                        // Passing the same texts through means the sheet opened after the retry
                        // shows the same success or error wording.
                        observeViewModel(command, messageLayout, progressBar, title, text, errorTitle)
                    }
                } else {
                    retryButton.visibility = GONE
                }
            } else {
                // Success mode never offers retry; title and text are each shown only when
                // non-empty, so both empty leaves just the icon.
                retryButton.visibility = GONE
                if (title.isNotEmpty()) {
                    titleView.visibility = VISIBLE
                    HtmlRenderer.setMarkdownTextWithSpan(
                        titleView,
                        title,
                        ThemeResolver.resolveTheme(titleView.context)
                    )
                } else {
                    titleView.visibility = GONE
                }
                if (text.isNotEmpty()) {
                    textView.visibility = VISIBLE
                    HtmlRenderer.setMarkdownTextWithSpan(
                        textView, text,
                        ThemeResolver.resolveTheme(textView.context)
                    )
                } else {
                    textView.visibility = GONE
                }
            }
        }
    }

    companion object {
        private const val ICON_BUNDLE_KEY = "ICON_BUNDLE_KEY"
        private const val ICON_TINT_BUNDLE_KEY = "ICON_TINT_BUNDLE_KEY"
        private const val SUCCESS_TITLE_BUNDLE_KEY = "SUCCESS_TITLE_BUNDLE_KEY"
        private const val SUCCESS_TEXT_BUNDLE_KEY = "SUCCESS_TEXT_BUNDLE_KEY"
        private const val ERROR_TITLE_BUNDLE_KEY = "ERROR_TITLE_BUNDLE_KEY"
        private const val RETRY_COMMAND_BUNDLE_KEY = "RETRY_COMMAND_BUNDLE_KEY"
        private const val IS_ERROR_BUNDLE_KEY = "IS_ERROR_BUNDLE_KEY"

        /**
         * Private, so every sheet is built through show; null arguments are skipped and read back
         * as 0 or empty text, while isError is always stored.
         */
        private fun newInstance(
            iconId: Int?, iconColor: Int?,
            title: String?, text: String?, errorTitle: String?,
            command: MenuCommand?, isError: Boolean
        ): BottomSheetDialogFragment {
            val sheet = MessageBottomSheet()
            val bundle = Bundle()
            if (iconId != null) {
                bundle.putInt(ICON_BUNDLE_KEY, iconId)
            }
            if (iconColor != null) {
                bundle.putInt(ICON_TINT_BUNDLE_KEY, iconColor)
            }
            if (title != null) {
                bundle.putString(SUCCESS_TITLE_BUNDLE_KEY, title)
            }
            if (text != null) {
                bundle.putString(SUCCESS_TEXT_BUNDLE_KEY, text)
            }
            if (errorTitle != null) {
                bundle.putString(ERROR_TITLE_BUNDLE_KEY, errorTitle)
            }
            if (command != null) {
                bundle.putSerializable(RETRY_COMMAND_BUNDLE_KEY, command)
            }
            bundle.putSerializable(IS_ERROR_BUNDLE_KEY, isError)
            sheet.setArguments(bundle)
            return sheet
        }

        /**
         * If activity is null nothing is shown. Example: colorResolver null gives color null, so
         * no tint key is stored and onViewCreated reads tint 0. The sheet is added with a null
         * tag, and isError defaults to false for success callers.
         */
        fun show(
            activity: FragmentActivity?, colorResolver: BrandTheme?,
            iconRes: Int, attrIconRes: Int,
            successTitle: String?, text: String?, errorTitle: String?,
            command: MenuCommand?, isError: Boolean = false
        ) {
            // attrIconRes is resolved against the activity's theme only when both activity and
            // colorResolver are non-null.
            val color = activity?.let { colorResolver?.getThemeColor(it, attrIconRes) }
            if (activity != null) {
                val manager = activity.supportFragmentManager
                manager?.let {
                    newInstance(
                        iconRes, color, successTitle, text, errorTitle,
                        command, isError
                    ).show(it, null)
                }
            }
        }
    }
}
