package ui.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * This class is the custom implementation of a DialogFragment.
 */
public abstract class BaseDialogFragment extends DialogFragment {

}
