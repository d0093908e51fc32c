/*
 * create returns a new instance on each call, and the class keeps no state.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.content.Context;

public class RewardsNavigator {
    public static RewardsNavigator create() {
        return new RewardsNavigator();
    }

    // Intentionally does nothing
    public void warmUp(Context context) {
    }
}
