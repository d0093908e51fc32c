/*
 * Connects a SocialChallengeTeamDetailsFragment to its layout. The constructor fills the
 * fragment's four view fields from the given root view and routes the done and cancel buttons to
 * the fragment's click handlers, and unbind undoes both.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

/**
 * Viewbinding for {@link SocialChallengeTeamDetailsFragment}
 */
public class SocialChallengeTeamDetailsFragment_ViewBinding implements Unbinder {
    private SocialChallengeTeamDetailsFragment target;

    /**
     * Kept so that unbind can detach their listeners.
     */
    private View doneButton;
    private View cancelButton;

    @UiThread
    public SocialChallengeTeamDetailsFragment_ViewBinding(SocialChallengeTeamDetailsFragment target,
            View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source; the typed lookups also throw on a
        // view of another type, while mRootView is only checked for presence.
        target.mNameEditText = Utils.findRequiredViewAsType(source, ResourceIds2.nameEditText, "field 'mNameEditText'", EditText.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mRootView = Utils.findRequiredView(source, ResourceIds2.rootView, "field 'mRootView'");
        target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.errorTextView, "field 'mErrorTextView'", TextView.class);

        doneButton = Utils.findRequiredView(source, ResourceIds2.doneButton, "method 'onDoneButtonClicked'");
        // The debouncing listener drops a click that follows another too quickly, so a double tap
        // runs the handler once.
        doneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneButtonClicked();
            }
        });

        cancelButton = Utils.findRequiredView(source, ResourceIds2.cancelButton, "method 'onCancelButtonClicked'");
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SocialChallengeTeamDetailsFragment target = this.target;
        // A second unbind throws, because the target was already cleared.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNameEditText = null;
        target.mProgressBar = null;
        target.mRootView = null;
        target.mErrorTextView = null;

        // Removing the listeners stops later clicks from calling into the fragment after
        // unbinding.
        doneButton.setOnClickListener(null);
        doneButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
