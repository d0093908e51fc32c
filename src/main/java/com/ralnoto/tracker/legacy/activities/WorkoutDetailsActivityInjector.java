package com.ralnoto.tracker.legacy.activities;

import app.core.DialogFactory;

/**
 * WorkoutDetailsActivityInjector is responsible to setting fields to activity classes.
 */

public abstract class WorkoutDetailsActivityInjector {

    /**
     * Writes the field directly. The DialogFactory lands in dialogFactory.
     */
    public static void injectDependency(WorkoutDetailsActivity instance, DialogFactory dialogManager) {
        instance.dialogFactory = dialogManager;
    }

}
