/*
 * Greeting page with two feeling sliders that share one listener. Each touch or change records the
 * slider in interacted, and next is enabled once more than one entry exists. Using the first
 * slider scrolls the second into view. save stores both values, scaled down by ten, in
 * LifestyleSubmitter.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FeelingsSliderPage extends GreetingPage {

    private SeekBar firstSeekBar;
    private SeekBar secondSeekBar;
    private View firstPanel;
    private View secondPanel;
    private View nextButton;

    public FeelingsSliderPage(Context context) {
        super(context);
    }

    private void onSliderChanged(SeekBar seekBar) {
        // The SeekBar object itself is recorded, not its id as on the other pages.
        interacted.add(seekBar);
        ViewUtils.setActivatedAndEnabled(interacted.size() > 1, nextButton);
        // Bring the second slider into view once the first one is used.
        if (seekBar == firstSeekBar) {
            ViewUtils.scrollViewToChild(findViewById(ResourceIds2.scroll_view), secondPanel);
        }
    }

    @Override
    protected View createView() {
        View view = super.createView();
        try {
            ((TextView) view.findViewById(ResourceIds2.header_text)).setText(ResourceIds.feelings_header);
            firstPanel = view.findViewById(ResourceIds2.top_slider_panel);
            ((TextView) firstPanel.findViewById(ResourceIds2.slider_title)).setText(ResourceIds.feelings_q08_title);
            secondPanel = view.findViewById(ResourceIds2.slider_panel);
            ((TextView) secondPanel.findViewById(ResourceIds2.slider_title)).setText(ResourceIds.feelings_q22_title);
            // This lookup runs before the seek bar lookups, so a failure in those still leaves the
            // button assigned.
            nextButton = ((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(ResourceIds2.next_button);

            firstSeekBar = firstPanel.findViewById(ResourceIds2.slider_seek_bar);
            secondSeekBar = secondPanel.findViewById(ResourceIds2.slider_seek_bar);

            // One listener serves both sliders; onSliderChanged tells them apart by reference.
            SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    onSliderChanged(seekBar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Any progress change counts, including ones where fromUser is false.
                    onSliderChanged(seekBar);
                }
            };

            firstSeekBar.setOnSeekBarChangeListener(listener);
            secondSeekBar.setOnSeekBarChangeListener(listener);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return view;
    }

    @Override
    public void save() {
        // Each progress is divided by 10.0 before narrowing to float, so progress 55 is saved as
        // 5.5f. Sliders that were never touched save their current progress too.
        LifestyleSubmitter.setFeelingQ08((float) (firstSeekBar.getProgress() / 10.0));
        LifestyleSubmitter.setFeelingQ22((float) (secondSeekBar.getProgress() / 10.0));
    }

    @Override
    public void onDeselected() {
        // Leaving re-enables the shared next button, and onSelected on the following page sets it
        // again.
        ViewUtils.setActivatedAndEnabled(true, nextButton);
    }

    @Override
    public void onSelected() {
        // Coming back restores the enabled state from interactions recorded on earlier visits.
        ViewUtils.setActivatedAndEnabled(interacted.size() > 1, nextButton);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.greeting_feelings_page;
    }
}
