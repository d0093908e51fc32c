package com.ralnoto.tracker.legacy.common;

import android.content.Context;

import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;

/**
 * Work the app does each time it goes to or comes back from the background.
 */
public final class LifecycleHelper {

    private LifecycleHelper() {
    }

    /**
     * Refreshes the counters of the navigation (social and coach badges) from the server.
     */
    public static void refresh(Context context) {
        TaskScheduler.schedule(context, ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }
}
