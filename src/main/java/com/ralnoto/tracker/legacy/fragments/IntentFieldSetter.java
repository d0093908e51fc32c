/*
 * Writes the given Intent into the launchIntent field of a ProfileTabsFragment instance.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Intent;

public abstract class IntentFieldSetter {

    public static void setIntent(ProfileTabsFragment profileTabsFragment, Intent intent) {
        profileTabsFragment.launchIntent = intent;
    }
}
