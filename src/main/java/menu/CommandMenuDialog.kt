/*
 * Shows a bottom sheet listing MenuCommand labels passed as a serialized array in its arguments.
 * Tapping a label either opens that command's own dialog or runs it through CommandViewModel. The
 * fragment watches the view model's progress flag to dim and disable the list. It watches the
 * result to dismiss itself and show a success or error MessageBottomSheet. Dependencies are
 * injected in onAttach, before the view is built.
 */
package menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import brand.BrandTheme
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnoto.tracker.legacy.utils.logException
import app.di.InjectorComponent
import javax.inject.Inject
import ui.dialog.MessageBottomSheet
import resources.R

class CommandMenuDialog: BottomSheetDialogFragment() {

    companion object {
        /**
         * Commands are stored as an array under COMMANDS_BUNDLE_KEY, the key addCommandViews reads
         * back, and MenuCommand is Serializable so the bundle can hold them.
         */
        fun newInstance(commands: List<MenuCommand>): BottomSheetDialogFragment {
            val result = CommandMenuDialog()
            result.arguments = Bundle()
            result.arguments?.putSerializable("COMMANDS_BUNDLE_KEY", commands.toTypedArray())
            return result
        }
    }

    /**
     * Set in onAttach and handed to every MessageBottomSheet.show call.
     */
    @Inject
    lateinit var commandHost: BrandTheme

    override fun getTheme(): Int {
        return R.style.BottomDialogTheme
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the application context is not an InjectorComponent or injection throws, the error is
        // only logged and commandHost stays unset.
        try {
            val appComponent = context.applicationContext as InjectorComponent
            appComponent.injector.inject(this)
        } catch (error: Throwable) {
            error.logException()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_dialog_command_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuLayout = view.findViewById<ViewGroup>(
            R.id.bottomDialogMenuLayout)
        // Scoped to this fragment, so a running command and its LiveData outlive configuration
        // changes of the dialog.
        val viewModel = ViewModelProvider(this).get(CommandViewModel::class.java)
        val viewProgressBar = view.findViewById<View>(R.id.bottomDialogProgressBar)
        observeViewModel(viewModel, viewProgressBar, menuLayout)
        addCommandViews(menuLayout,viewModel)
    }

    private fun observeViewModel(viewModel: CommandViewModel,
                                 viewProgressBar: View,
                                 menuLayout: ViewGroup) {
        viewModel.inProgress.observe(viewLifecycleOwner) { isInProgress ->
            // While a command runs, the menu items are disabled and the progress bar is shown
            if (isInProgress) {
                for (submenuItem in menuLayout.children) {
                    submenuItem.isEnabled = false
                    submenuItem.isClickable = false
                }
                menuLayout.alpha = 0.5f
                viewProgressBar.visibility = View.VISIBLE
            } else {
                for (submenuItem in menuLayout.children) {
                    submenuItem.isEnabled = true
                    submenuItem.isClickable = true
                }
                menuLayout.alpha = 1f
                viewProgressBar.visibility = View.GONE
            }
        }
        // The result is unwrapped through consume(); a null return skips both the dismissal and
        // the message sheet.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            result.consume()?.also { (command, isSuccessfully) ->
                dismissAllowingStateLoss()
                if (isSuccessfully) {
                    MessageBottomSheet.show(
                        activity, commandHost, R.drawable.ic_command_success, R.color.command_success,
                        command.successTitle, command.successMessage, command.errorTitle, null)
                } else {
                    // On failure the command itself and true are passed as extra arguments, where
                    // the success branch passes null.
                    MessageBottomSheet.show(
                        activity, commandHost, R.drawable.ic_command_error, R.color.command_error,
                        command.successTitle, command.successMessage, command.errorTitle, command, true)
                }
            }
        }
    }

    private fun addCommandViews(viewLayout: ViewGroup?, viewModel: CommandViewModel?) {
        // Missing arguments, a non-array value or elements that are not MenuCommand are skipped
        // without error, leaving fewer items or an empty menu.
        val commands = arguments?.getSerializable("COMMANDS_BUNDLE_KEY") ?: return
        if (commands !is Array<*>) {
            return
        }
        commands.forEach { command ->
            if (command !is MenuCommand) {
                return@forEach
            }
            // Inflated against viewLayout for its layout params but not attached yet; addView
            // below attaches it.
            val item = layoutInflater.inflate(R.layout.bottom_dialog_command_item, viewLayout, false) as TextView
            item.text = command.label
            item.setOnClickListener {
                // A command with its own dialog shows it instead of being executed directly
                val fragment = command.dialogFragment
                if (null == fragment) {
                    viewModel?.executeCommand(command)
                } else {
                    // The sheet closes first, then the command's dialog is shown on the activity's
                    // fragment manager; with no activity, nothing is shown.
                    dismissAllowingStateLoss()
                    activity?.supportFragmentManager?.let {
                        fragment.show(it, null)
                    }
                }
            }
            viewLayout?.addView(item)
        }
    }

}
