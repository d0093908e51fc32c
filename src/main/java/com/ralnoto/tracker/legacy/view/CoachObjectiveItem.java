package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class CoachObjectiveItem extends RelativeLayout {

    /**
     * The base view receives the subclass's Context.
     */
    protected CoachObjectiveItem(Context context) {
        super(context);
    }
}
