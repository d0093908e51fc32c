/*
 * Shows a row of four circles as a progress indicator. The construction step inflates the layout
 * and stores the four circle views in display order. setLevel gives every circle a tinted
 * transparent-circle background, marks circles before the level as checked and circles after it as
 * unchecked, and leaves the image of the circle at the level unchanged.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;

public class BlueCirclesView extends LinearLayout {

    /**
     * The list order (one to four) is the index that setLevel compares against the level.
     */
    private List<View> circleViews = new ArrayList<>();

    public BlueCirclesView(@NonNull Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(MiscResourceIds.view_blue_circles, this);
        circleViews.add(findViewById(ResourceIds2.circle_one));
        circleViews.add(findViewById(ResourceIds2.circle_two));
        circleViews.add(findViewById(ResourceIds2.circle_three));
        circleViews.add(findViewById(ResourceIds2.circle_four));
    }

    public void setLevel(int level){
        // One wrapped drawable is created per call and set as the background of all four circles;
        // mutate() keeps the tint from changing other drawables loaded from the same resource.
        Drawable transparentCircleDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(TrackerApplication.getInstance2(), DrawableIds.circle_transparent));
        ImageView circleView;
        for(int i = 0; i < circleViews.size(); i++) {
            // The circle ids in the layout must be ImageViews, or this cast throws.
            circleView = (ImageView)circleViews.get(i);
            DrawableCompat.setTint(transparentCircleDrawable.mutate(),
                    BrandingHelper.getStyledColor(circleView.getContext(), ResourceIdsText.blue_circle_style, android.R.attr.background));
            circleView.setBackground(transparentCircleDrawable);
            // The circle at the current level keeps its image unchanged
            if (i < level) {
                // Level 2 checks indexes 0 and 1, leaves 2 as it is and unchecks 3; a level of 4
                // or more checks all four, and a negative level unchecks all four.
                circleView.setImageResource(DrawableIds.circle_checked);
            } else if (i > level) {
                circleView.setImageResource(DrawableIds.circle_unchecked);
            }
        }
    }

    /** Same as setLevel: circles before the index are checked, the ones after it unchecked. */
    public void setSelectedIndex(int index) {
        setLevel(index);
    }
}
