/*
 * Connects a team leaderboard row's ViewHolder to its layout. The constructor finds the name, rank
 * and value texts and the arrow view in the source view and stores them in the holder; unbind sets
 * them back to null.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class SocialChallengeLeaderboardTeamsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SocialChallengeLeaderboardTeamsAdapter.ViewHolder target;

    @UiThread
    public SocialChallengeLeaderboardTeamsAdapter$ViewHolder_ViewBinding(SocialChallengeLeaderboardTeamsAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name only feeds the error message used when a view can't be found or
        // has the wrong type.
        target.nameTextView = Utils.findRequiredViewAsType(source, ResourceIds2.nameText, "field 'nameTextView'", TextView.class);
        target.rankTextView = Utils.findRequiredViewAsType(source, ResourceIds2.rankText, "field 'rankTextView'", TextView.class);
        target.valueTextView = Utils.findRequiredViewAsType(source, ResourceIds2.valueText, "field 'valueTextView'", TextView.class);
        target.arrowView = Utils.findRequiredView(source, ResourceIds2.arrowIcon, "field 'arrowView'");
    }

    @Override
    public void unbind() {
        SocialChallengeLeaderboardTeamsAdapter.ViewHolder target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.rankTextView = null;
        target.valueTextView = null;
        target.arrowView = null;
    }
}
