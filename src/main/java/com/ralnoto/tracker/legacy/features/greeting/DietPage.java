/*
 * Greeting page offering one diet choice as a radio group. The first pick enables the shared next
 * button, save turns the checked option into a custom lifestyle label for LifestyleSubmitter, and
 * leaving the page calls LifestyleSubmitter.submit. The adapter calls onSelected and onDeselected
 * as the pager moves, so the button state is set again on each visit.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.LayoutRes;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class DietPage extends GreetingPage {

    /**
     * The next button belongs to the hosting activity's window rather than this page, and the
     * other greeting pages look up and toggle the same view.
     */
    private View nextButton;

    public DietPage(Context context) {
        super(context);
    }

    private void onDietChecked(RadioGroup group, int checkedId) {
        interacted.add(group.getId());
        // One checked group is enough to enable next here, unlike the pages that need more than
        // one recorded interaction.
        ViewUtils.setActivatedAndEnabled(interacted.size() > 0, nextButton);
    }

    @Override
    protected View createView() {
        View view = super.createView();
        try {
            ((RadioGroup) findViewById(ResourceIds2.diet_group)).setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) this::onDietChecked);
            // If the context is not an Activity or a lookup fails, the exception is logged,
            // nextButton stays null, and the inflated view is still returned.
            nextButton = ((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(ResourceIds2.next_button);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return view;
    }

    @Override
    public void save() {
        RadioGroup group = findViewById(ResourceIds2.diet_group);
        int checkedId = group.getCheckedRadioButtonId();
        // A value of -1 means nothing is checked, so no label is set. Any checked id other than
        // the three named diets maps to "none".
        if (checkedId != -1) {
            if (checkedId == ResourceIds2.diet_vegetarian) {
                LifestyleSubmitter.setCustom(new LifestylesDatum.Custom("vegetarian"));
            } else if (checkedId == ResourceIds2.diet_vegan) {
                LifestyleSubmitter.setCustom(new LifestylesDatum.Custom("vegan"));
            } else if (checkedId == ResourceIds2.diet_pescatarian) {
                LifestyleSubmitter.setCustom(new LifestylesDatum.Custom("pescatarian"));
            } else {
                LifestyleSubmitter.setCustom(new LifestylesDatum.Custom("none"));
            }
        }
    }

    // Leaving the last lifestyle page sends the collected answers.
    @Override
    public void onDeselected() {
        ViewUtils.setActivatedAndEnabled(true, nextButton);
        // The parent is passed only when it is a View; otherwise submit receives null.
        LifestyleSubmitter.submit(getParent() instanceof View ? (View) getParent() : null);
    }

    @Override
    public void onSelected() {
        ViewUtils.setActivatedAndEnabled(interacted.size() > 0, nextButton);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.greeting_diet_page;
    }
}
