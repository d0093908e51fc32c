/*
 * Dialog fragment base whose subclasses receive the host's completion callback.
 */
package ui.termsofuse;

import androidx.fragment.app.DialogFragment;

public abstract class TermsOfUseDialogFragment extends DialogFragment {
    public abstract void setCallback(final TermsOfUseDialogHost.Callback callback);
}
