/*
 * Connects a SocialChallengeLeaderboardFragment to its inflated layout: the constructor finds the
 * progress bar, error text and join button in the given root view and stores them in the
 * fragment's fields, and unbind clears those fields again.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

/**
 * Viewbinding for {@link SocialChallengeLeaderboardFragment}
 */
public class SocialChallengeLeaderboardFragment_ViewBinding implements Unbinder {
    private SocialChallengeLeaderboardFragment target;

    @UiThread
    public SocialChallengeLeaderboardFragment_ViewBinding(SocialChallengeLeaderboardFragment target,
            View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another type, so the
        // layout must contain all three views.
        target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.errorTextView, "field 'mErrorTextView'", TextView.class);
        target.joinButton = Utils.findRequiredViewAsType(source, ResourceIds2.joinButton, "field 'joinButton'", Button.class);
    }

    @Override
    public void unbind() {
        SocialChallengeLeaderboardFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of doing
        // nothing.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProgressBar = null;
        target.mErrorTextView = null;
        target.joinButton = null;
    }
}
