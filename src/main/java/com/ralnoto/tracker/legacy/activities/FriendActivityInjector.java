package com.ralnoto.tracker.legacy.activities;

import app.core.DialogFactory;

/**
 * FriendActivityInjector is responsible to setting fields to activity classes.
 */

public abstract class FriendActivityInjector {

    public static void injectDependency(FriendActivity instance, DialogFactory adapterCallbacks) {
        instance.adapterCallbacks = adapterCallbacks;
    }

}
