package com.ralnoto.tracker.legacy.view;

import android.widget.RelativeLayout;

public abstract class CoachObjectiveItem extends RelativeLayout {

    /**
     * The base view receives a null Context here.
     */
    protected CoachObjectiveItem() {
        super(null);
    }
}
