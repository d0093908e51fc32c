/*
 * Connects a leaderboard user row's ViewHolder to its layout. The constructor finds the name, rank
 * and value texts, the avatar image and the row root in the source view and stores them in the
 * holder's fields; unbind sets those fields back to null.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class SocialChallengeLeaderboardAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled; unbind sets this to null to mark the bindings as
     * cleared.
     */
    private SocialChallengeLeaderboardAdapter.ViewHolder target;

    @UiThread
    public SocialChallengeLeaderboardAdapter$ViewHolder_ViewBinding(SocialChallengeLeaderboardAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name is used in the error message when the view can't be found or has
        // the wrong type.
        target.nameTextView = Utils.findRequiredViewAsType(source, ResourceIds2.nameText, "field 'nameTextView'", TextView.class);
        target.rankTextView = Utils.findRequiredViewAsType(source, ResourceIds2.rankText, "field 'rankTextView'", TextView.class);
        target.valueTextView = Utils.findRequiredViewAsType(source, ResourceIds2.valueText, "field 'valueTextView'", TextView.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, ResourceIds2.avatarImage, "field 'avatarImageView'", ImageView.class);
        target.rootView = Utils.findRequiredView(source, ResourceIds2.rootLayout, "field 'rootView'");
    }

    @Override
    public void unbind() {
        SocialChallengeLeaderboardAdapter.ViewHolder target = this.target;
        // unbind works once: a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.rankTextView = null;
        target.valueTextView = null;
        target.avatarImageView = null;
        target.rootView = null;
    }
}
