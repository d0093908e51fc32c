/*
 * Contract for showing the terms dialog with a completion callback, applying an acceptance state,
 * and naming the fragment tags used to find open dialogs.
 */
package ui.termsofuse;

import androidx.fragment.app.FragmentManager;

public interface TermsOfUseDialogHost {
    void showDialog(final FragmentManager fragmentManager, final Callback callback);

    void applyAcceptanceState(final FragmentManager fragmentManager, final boolean isAccepted);

    String getBrivafenTag();
    String getTermsOfUseTag();

    interface Callback {
        void onComplete();
    }
}
