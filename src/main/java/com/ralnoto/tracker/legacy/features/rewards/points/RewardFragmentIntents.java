/*
 * Lets other code set the Intent field held by an ExtendedRewardFragment.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.content.Intent;

public abstract class RewardFragmentIntents {
    public static void setFragmentIntent(ExtendedRewardFragment fragment, Intent intent) {
        fragment.intent = intent;
    }
}
