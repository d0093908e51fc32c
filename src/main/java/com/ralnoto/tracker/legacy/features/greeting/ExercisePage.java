/*
 * Greeting page asking for an exercise level and an intensity slider. Next is enabled only after
 * more than one interaction is recorded, which lets the level choice and the slider both count
 * toward it. save maps the checked level to 0–4 and stores the slider, scaled down by ten, as a
 * feeling value in LifestyleSubmitter.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class ExercisePage extends GreetingPage {

    /**
     * Kept in a field because save reads its progress after the view is built.
     */
    private SeekBar intensitySeekBar;
    private View nextButton;

    public ExercisePage(Context context) {
        super(context);
    }

    private void onLevelChecked(View view, RadioGroup group, int checkedId) {
        interacted.add(group.getId());
        // A level choice alone leaves next disabled; the slider must also have added its id.
        ViewUtils.setActivatedAndEnabled(interacted.size() > 1, nextButton);
        // After a level is picked, the slider panel is scrolled into view, steering the user to
        // the second question.
        ViewUtils.scrollViewToChild(findViewById(ResourceIds2.scroll_view), view);
    }

    private void onSliderChanged(SeekBar seekBar) {
        interacted.add(seekBar.getId());
        ViewUtils.setActivatedAndEnabled(interacted.size() > 1, nextButton);
    }

    @Override
    protected View createView() {
        View view = super.createView();
        try {
            // The slider panel is captured as text and reused by the radio listener as the scroll
            // target.
            View text = view.findViewById(ResourceIds2.slider_panel);
            ((TextView) text.findViewById(ResourceIds2.slider_title)).setText(((ResourceIds.feelings_q19_title)));

            intensitySeekBar = text.findViewById(ResourceIds2.slider_seek_bar);
            intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Touching the thumb counts as interaction even when the value does not change.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    onSliderChanged(seekBar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires on every progress change, whether or not fromUser is true.
                    onSliderChanged(seekBar);
                }
            });

            ((RadioGroup) findViewById(ResourceIds2.exercise_level_group)).setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (group, checkedId) -> onLevelChecked(text, group, checkedId));
            nextButton = ((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(ResourceIds2.next_button);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return view;
    }

    @Override
    public void save() {
        RadioGroup group = findViewById(ResourceIds2.exercise_level_group);
        int checkedId = group.getCheckedRadioButtonId();
        // An unchecked group (-1) or an id outside the five levels leaves the exercise level
        // unset.
        if (checkedId != -1) {
            if (checkedId == ResourceIds2.exercise_level_0) {
                LifestyleSubmitter.setExerciseLevel(0);
            } else if (checkedId == ResourceIds2.exercise_level_1) {
                LifestyleSubmitter.setExerciseLevel(1);
            } else if (checkedId == ResourceIds2.exercise_level_2) {
                LifestyleSubmitter.setExerciseLevel(2);
            } else if (checkedId == ResourceIds2.exercise_level_3) {
                LifestyleSubmitter.setExerciseLevel(3);
            } else if (checkedId == ResourceIds2.exercise_level_4) {
                LifestyleSubmitter.setExerciseLevel(4);
            }
        }
        // Stored even if the slider was never touched. For example, progress 37 becomes 3.7f.
        LifestyleSubmitter.setFeelingQ19((float) (intensitySeekBar.getProgress() / 10.0));
    }

    @Override
    public void onDeselected() {
        // Leaving resets the shared button to enabled. The adapter then calls onSelected on the
        // new page, which sets its own state.
        ViewUtils.setActivatedAndEnabled(true, nextButton);
    }

    @Override
    public void onSelected() {
        ViewUtils.setActivatedAndEnabled(interacted.size() > 1, nextButton);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.greeting_exercise_page;
    }
}
