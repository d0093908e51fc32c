/*
 * Writes the given Kotlin Function1 into the viewFactory field of a WorkoutsFragment.
 */
package com.ralnoto.tracker.legacy.fragments;

import kotlin.jvm.functions.Function1;

public abstract class FieldSetter {

    public static void setConfig(WorkoutsFragment workoutsFragment, Function1 function1) {
        workoutsFragment.viewFactory = function1;
    }
}
