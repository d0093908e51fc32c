/*
 * Shows a confirmation bottom sheet whose title, body, button label and optional MenuCommand come
 * from arguments packed by newInstance. When a command is present, tapping the button starts
 * observing a CommandViewModel scoped to this fragment and then asks it to execute the command.
 * While the command runs, the content is dimmed and a progress bar shown. When the one-shot result
 * arrives, the sheet dismisses itself and opens a MessageBottomSheet reporting success, or failure
 * with the command attached for retry. Injection in onAttach supplies colorResolver, which tints
 * that result icon.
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
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.resources.R
import brand.BrandTheme
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnoto.tracker.legacy.utils.Logger2
import app.di.InjectorComponent
import javax.inject.Inject
import menu.CommandViewModel
import menu.MenuCommand

class ConfirmationBottomSheet : BottomSheetDialogFragment() {

    /**
     * Filled by injection in onAttach and left null if injection fails; it is handed to
     * MessageBottomSheet.show as it stands, where null means the icon gets no resolved tint.
     */
    @Inject
    @JvmField
    var colorResolver: BrandTheme? = null

    /**
     * Both observers are registered before executeCommand is called, so no progress or result
     * update is missed; they are bound to viewLifecycleOwner and stop delivering once the view is
     * destroyed.
     */
    private fun observeViewModel(
        command: MenuCommand, messageLayout: View, progressBar: View,
        successTitle: String, successMessage: String, errorTitle: String
    ) {
        // ViewModelProvider(this) scopes the view model to this fragment, so any later call
        // returns the same instance.
        val viewModel = ViewModelProvider(this).get(CommandViewModel::class.java)
        viewModel.inProgress.observe(viewLifecycleOwner) { inProgress ->
            if (inProgress) {
                messageLayout.alpha = 0.5f
                progressBar.visibility = VISIBLE
            } else {
                messageLayout.alpha = 1.0f
                progressBar.visibility = GONE
            }
        }
        viewModel.result.observe(viewLifecycleOwner) { success ->
            // Pair of the executed command and whether it succeeded
            val executedCommand = success.consume()
            executedCommand?.let {
                // dismissAllowingStateLoss avoids the exception a plain dismiss would throw if the
                // result lands after the host saved its state.
                dismissAllowingStateLoss()
                if (executedCommand.second) {
                    // Success passes a null command, so the message sheet offers no retry, and
                    // isError takes its false default.
                    MessageBottomSheet.show(
                        activity, colorResolver, R.drawable.ic_deec,
                        R.attr.brand_primary_0, successTitle, successMessage, errorTitle, null
                    )
                } else {
                    // Failure passes the executed command and isError true, which makes the
                    // message sheet show errorTitle with a retry button.
                    MessageBottomSheet.show(
                        activity, colorResolver,
                        R.drawable.ic_risdopen_failed_icon, R.attr.brand_error,
                        successTitle, successMessage, errorTitle, executedCommand.first, true
                    )
                }
            }
        }
        viewModel.executeCommand(command)
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without InjectorComponent, or a null injector, throws here; the error is
        // logged and the sheet still opens uninjected.
        try {
            (context.getApplicationContext() as InjectorComponent).getInjector()!!.inject(this)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.confirm_message_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleView = view.findViewById<TextView>(R.id.confirmation_title)
        val bodyView = view.findViewById<TextView>(R.id.confirmation_body)
        val confirmationButton = view.findViewById<Button>(R.id.bottomConfirmationDialogBtn)
        // With no arguments at all, none of the views are filled and the button keeps its layout
        // state; missing keys read back as empty text.
        arguments?.let {
            val titleString = it.getCharSequence(
                CONFIRMATION_TITLE_BUNDLE_KEY, ""
            )
            val bodyString = it.getCharSequence(
                CONFIRMATION_BODY_BUNDLE_KEY, ""
            )
            val buttonString = it.getString(
                CONFIRMATION_BUTTON_BUNDLE_KEY, ""
            )
            // as? gives null for a missing or non-MenuCommand value, and a null command hides the
            // button.
            val command = it.getSerializable(CONFIRMATION_COMMAND_BUNDLE_KEY) as? MenuCommand
            titleView.text = titleString
            bodyView.text = bodyString
            confirmationButton.text = buttonString
            if (command != null) {
                confirmationButton.visibility = VISIBLE
                confirmationButton.setOnClickListener {
                    // Disabling the button first stops a second tap from executing the command
                    // again.
                    confirmationButton.isEnabled = false
                    val messageLayout = view.findViewById<View>(R.id.bottomConfirmationDialogMainLayout)
                    val progressBar = view.findViewById<View>(R.id.bottomDialogProgressBar)
                    // The success and error texts come from the command itself, not from this
                    // sheet's arguments.
                    observeViewModel(
                        command, messageLayout, progressBar,
                        command.successTitle, command.successMessage, command.errorTitle
                    )
                }
            } else {
                confirmationButton.visibility = GONE
            }
        }
    }

    companion object {
        private const val CONFIRMATION_TITLE_BUNDLE_KEY = "CONFIRMATION_TITLE_BUNDLE_KEY"
        private const val CONFIRMATION_BODY_BUNDLE_KEY = "CONFIRMATION_BODY_BUNDLE_KEY"
        private const val CONFIRMATION_BUTTON_BUNDLE_KEY = "CONFIRMATION_BUTTON_BUNDLE_KEY"
        private const val CONFIRMATION_COMMAND_BUNDLE_KEY = "CONFIRMATION_COMMAND_BUNDLE_KEY"

        /**
         * Only non-null values are stored: an omitted title, body or action reads back as empty
         * text, and an omitted command hides the confirm button; the command must be Serializable
         * to go into the Bundle.
         */
        fun newInstance(
            title: CharSequence?, body: CharSequence?,
            action: String?, command: MenuCommand?
        ): BottomSheetDialogFragment {
            val confirmationBottomSheet: BottomSheetDialogFragment = ConfirmationBottomSheet()
            val bundle = Bundle()
            if (title != null) bundle.putCharSequence(
                CONFIRMATION_TITLE_BUNDLE_KEY, title
            )
            if (body != null) bundle.putCharSequence(
                CONFIRMATION_BODY_BUNDLE_KEY, body
            )
            if (action != null) bundle.putString(
                CONFIRMATION_BUTTON_BUNDLE_KEY, action
            )
            if (command != null) bundle.putSerializable(
                CONFIRMATION_COMMAND_BUNDLE_KEY, command
            )
            confirmationBottomSheet.arguments = bundle
            return confirmationBottomSheet
        }
    }
}
