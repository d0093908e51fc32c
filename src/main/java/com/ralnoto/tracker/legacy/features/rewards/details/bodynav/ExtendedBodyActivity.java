/*
 * Opens a body-measurement screen picked by the action string of the launching intent. The action
 * is set by launch and read back in createFragment, which turns it into a NavigationFragment for
 * this BodyActivity subclass. Back presses go up to the declared parent activity.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.bodynav;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import app.navigation.NavigationFragment;

import com.ralnoto.tracker.legacy.activities.BodyActivity;

public class ExtendedBodyActivity extends BodyActivity {

    /**
     * createFragment reads only this action, so it must be one of the five strings in the switch,
     * or building the screen throws.
     */
    public static void launch(Context context, String action) {
        Intent intent = new Intent(context, ExtendedBodyActivity.class);
        intent.setAction(action);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Navigates to the parent activity declared for this one instead of just finishing, so
        // back does not return to whichever screen launched it.
        NavUtils.navigateUpFromSameTask(this);
    }
    @Override
    protected Fragment createFragment() {
        if (getIntent() == null) {
            throw new IllegalStateException("Intent can't be null");
        }
        String action = getIntent().getAction();
        // Body values and cholesterol reuse the waist circumference and glucose screens.
        switch (action) {
            case "open_blood_pressure_fragment":
                return NavigationFragment.newInstance(662);
            case "open_waist_circumference_fragment":
                return NavigationFragment.newInstance(661);
            case "open_body_values_fragment":
                return NavigationFragment.newInstance(661);
            case "open_glucose_fragment":
                  return NavigationFragment.newInstance(663);
            case "open_cholesterol_fragment":
                return NavigationFragment.newInstance(663);
            default:
                // An action not listed above stops creation with an exception instead of returning
                // no fragment.
                throw new IllegalStateException("Wrong intent action");
        }
    }

}
