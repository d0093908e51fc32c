/*
 * Shows a modal confirmation dialog for account deletion. The delete button runs a callback
 * supplied by the caller and then dismisses the dialog, while the cancel button only dismisses it.
 * newInstance wraps the constructor and applies a title-less style before the dialog is shown.
 */
package com.ralnoto.tracker.shared.features.brivafen.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import resources.R
import app.ui2.styleDialog

/**
 * onDeleteClicked defaults to a no-op, so an instance built without arguments closes on confirm
 * and does nothing else.
 */
class DeleteAccountDialogFragment(private val onDeleteClicked: () -> Unit = {}) : DialogFragment() {
    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        // The callback runs before dismiss, so it still runs while the fragment is attached.
        this.onDeleteClicked()
        this.dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_delete_account, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        styleDialog(Gravity.CENTER)
        // Tapping outside the dialog and pressing back are both disabled, so only the two buttons
        // can close it.
        this.requireDialog().setCanceledOnTouchOutside(false)
        this.requireDialog().setCancelable(false)

        view.findViewById<View>(R.id.button_cancel_delete_account)
                .setOnClickListener { view -> onCancelClicked(view) }
        view.findViewById<View>(R.id.button_delete_delete_account)
                .setOnClickListener { view -> onConfirmClicked(view) }
    }

    companion object {
        fun newInstance(onDeleteClicked: () -> Unit): DeleteAccountDialogFragment {
            val deleteAccountDialogFragment =
                    DeleteAccountDialogFragment(onDeleteClicked)

            // Theme 0 keeps the default theme for STYLE_NO_TITLE, and the style has to be set
            // before the dialog is created to take effect.
            deleteAccountDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

            return deleteAccountDialogFragment
        }
    }
}
