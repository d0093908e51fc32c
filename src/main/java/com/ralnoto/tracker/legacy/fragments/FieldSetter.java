package com.ralnoto.tracker.legacy.fragments;

import qp.l_2;

public abstract class FieldSetter {

    /**
     * Assigns viewFactory directly and stores the function as given, including null.
     */
    public static void setConfig(WorkoutsFragment workoutsFragment, l_2 function1) {
        workoutsFragment.viewFactory = function1;
    }
}
