/*
 * RecyclerView adapter that draws a row of numbered step markers, one for each entry in the states
 * array, each COMING, CURRENT or PASSED. setCurrentStep rewrites the array around a new position
 * and redraws every item, while saveState and restoreState carry the position and state names
 * through a Bundle. Each StepViewHolder first resets its label to the defaults it captured at
 * creation, then applies the look for its state, and hides the connector line after the last step.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class StepIndicatorAdapter extends RecyclerView.Adapter<StepIndicatorAdapter.StepViewHolder> {

    /**
     * Index of the active step; it starts at 0, so the constructor marks the first step as
     * current.
     */
    private int currentPosition;

    /**
     * Coming, Current, Passed
     */
    private StepState[] states;

    /**
     * itemsNumber must be at least 1, since index 0 is written before the loop runs; step 0 starts
     * as CURRENT and every later step as COMING.
     */
    StepIndicatorAdapter(int itemsNumber) {
        states = new StepState[itemsNumber];
        states[currentPosition] = StepState.CURRENT;

        for (int i = 1; i < states.length; i++) {
            states[i] = StepState.COMING;
        }
    }

    @Override
    public int getItemCount() {
        return states.length;
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(StepViewHolder holder, int position) {

        final int itemsNumber = states.length;
        // Passes whether this is the final step, so the holder can hide the trailing connector and
        // show the check mark there.
        holder.bind(states[position], position == itemsNumber - 1, position);
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.stepIndicatorItem, null);
        return new StepViewHolder(view);
    }


    /**
     * Bundle.getInt yields 0 when the key is absent; a missing state array keeps the current
     * states, and a restored array may differ in length from the one the constructor built.
     */
    public void restoreState(Bundle savedInstanceState) {
        final int position = savedInstanceState.getInt("CURRENT_ACTIVE_ITEM_POSITION_BUNDLE_KEY");
        final String[] stateStrings = savedInstanceState.getStringArray("ITEMS_ARRAY_BUNDLE_KEY");

        this.currentPosition = position;

        if (stateStrings != null) {
            this.states = StepState.fromNames(stateStrings);
        }

        notifyDataSetChanged();
    }

    /**
     * States are stored as enum names so that restoreState can rebuild them with valueOf; the
     * given bundle is filled and returned.
     */
    public Bundle saveState(Bundle outState) {
        outState.putInt("CURRENT_ACTIVE_ITEM_POSITION_BUNDLE_KEY", currentPosition);
        outState.putStringArray("ITEMS_ARRAY_BUNDLE_KEY", StepState.toNames(states));
        return outState;
    }

    /**
     * position must lie within the states array. For example, with four steps, setCurrentStep(2,
     * false) gives PASSED, PASSED, CURRENT, COMING, and setCurrentStep(2, true) gives PASSED,
     * PASSED, PASSED, COMING.
     */
    public void setCurrentStep(int position, boolean isComplete) {
        this.currentPosition = position;

        for (int i = 0; i < currentPosition; i++) {
            states[i] = StepState.PASSED;
        }

        if (currentPosition + 1 < states.length) {
            for (int i = currentPosition + 1; i < states.length; i++) {
                states[i] = StepState.COMING;
            }
        }

        if (isComplete) {
            states[position] = StepState.PASSED;
        } else {
            states[position] = StepState.CURRENT;
        }

        notifyDataSetChanged();
    }

    enum StepState {
        COMING, CURRENT, PASSED;

        /**
         * valueOf throws IllegalArgumentException for a name that matches no constant.
         */
        static StepState[] fromNames(String[] names) {

            StepState[] steps = new StepState[names.length];
            for (int i = 0; i < names.length; i++) {
                steps[i] = StepState.valueOf(names[i]);
            }

            return steps;
        }

        static String[] toNames(StepState[] values) {
            String[] names = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].name();
            }

            return names;
        }
    }

    static class StepViewHolder extends RecyclerView.ViewHolder {
        private final Character checkMark = '\u2713';
        private View itemView;
        private FenveriaTextView stepLabel;
        private View stepIndicator;
        private StepState state;
        /**
         * Captured once, so bind can restore them on a recycled holder that last showed a branded
         * passed step.
         */
        private final Drawable defaultLabelBackground;
        private final ColorStateList defaultLabelTextColors;

        StepViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            stepLabel = itemView.findViewById(ResourceIds2.stepLabel);
            stepIndicator = itemView.findViewById(ResourceIds2.stepLine);
            defaultLabelBackground = stepLabel.getBackground();
            defaultLabelTextColors = stepLabel.getTextColors();
        }

        public ViewGroup getItemView() {
            return (ViewGroup) itemView;
        }

        void bind(StepState currentState, boolean isLast, int position) {
            this.state = currentState;

            stepIndicator.setVisibility(isLast ? View.GONE : View.VISIBLE);
            // Reset first because holders are reused; without this, a step that went back from
            // PASSED would keep the passed background and hint-colored text.
            stepLabel.setBackground(defaultLabelBackground);
            stepLabel.setTextColor(defaultLabelTextColors);

            // Enabled and selected encode the state: COMING is neither, CURRENT is enabled only,
            // and PASSED is both.
            if (currentState == StepState.COMING) {
                stepLabel.setEnabled(false);
                stepLabel.setSelected(false);
                stepLabel.setText(String.valueOf(position + 1));

                stepIndicator.setEnabled(false);
                stepIndicator.setSelected(false);
            } else if (currentState == StepState.CURRENT) {
                stepLabel.setEnabled(true);
                stepLabel.setSelected(false);
                stepLabel.setText(String.valueOf(position + 1));

                stepIndicator.setEnabled(false);
                stepIndicator.setSelected(false);
            } else if (currentState == StepState.PASSED) {

                if (isLast) {
                    // If the branded background fails to load, the failure is logged and the
                    // default background set above stays.
                    try {
                        stepLabel.setBackground(BrandingHelper.getAttrDrawable(getItemView().getContext(),
                                AttrIds.passedStepBackground));
                    } catch (Throwable th) {
                        Logger2.logException(th);
                    }

                    stepLabel.setText(String.valueOf(checkMark));

                    stepLabel.setEnabled(true);
                    stepLabel.setSelected(true);
                    stepLabel.setTextColor(stepLabel.getCurrentHintTextColor());

                } else {
                    stepLabel.setEnabled(true);
                    stepLabel.setSelected(true);
                    stepLabel.setText(String.valueOf(position + 1));

                    stepIndicator.setEnabled(true);
                    stepIndicator.setSelected(true);
                }
            }
        }
    }
}
