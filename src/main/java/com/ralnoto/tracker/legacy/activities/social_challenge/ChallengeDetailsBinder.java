/*
 * Assigns a DialogFactory to the package-visible field of a SocialChallengesDetailsActivity, which
 * uses it for its challenge-options dialog.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import app.core.DialogFactory;

public abstract class ChallengeDetailsBinder {

    public static void attachDialogFactory(SocialChallengesDetailsActivity activity, DialogFactory dialogFactory) {
        activity.dialogFactory = dialogFactory;
    }
}
