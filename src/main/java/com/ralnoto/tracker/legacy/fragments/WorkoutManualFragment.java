/*
 * Manual workout entry page whose distance, ascent, decimal and duration_input fields mirror
 * values held by the hosting activity through ImageSourceListener. onAttach requires that
 * interface; onCreateView fills the inputs from it, attaches watchers that write each edit back,
 * and registers this page as a listener until onDestroyView. refreshSections shows only the rows
 * the current catalog activity lists and clears the stored values when it lists none. Saving goes
 * to the provider only when the parent ManualEntryTabsFragment allows leaving.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import core.Ids;
import core.Layouts;

import java.util.regex.Pattern;

import media.ImageSourceListener;

import watchers.EditTextWatcher;

public class WorkoutManualFragment extends Fragment implements View.OnClickListener, ImageSourceListener.DataListener {

    /**
     * Set in onAttach, which throws if the activity lacks the interface, so later callbacks can
     * use it without a null check.
     */
    private ImageSourceListener dataProvider;

    private EditText decimalInput;
    private EditText durationInput;
    private Button saveButton;

    /**
     * Rows hidden or shown by refreshSections according to the activity's workout values.
     */
    LinearLayout distanceLayout;
    LinearLayout ascentLayout;
    LinearLayout descentLayout;

    // accepts up to three integer digits with up to three decimals
    private InputFilter decimalFilter = new InputFilter() {
        // Holds the last candidate text between calls, but it is only read inside filter.
        private CharSequence result = null;

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            try {
                // Builds the text as it would be after the edit. Example: dest "12.5" with "7"
                // typed at the end gives "12.57", which matches, so null keeps the edit; "1234"
                // fails, so "" drops the typed text.
                CharSequence sub = source.subSequence(start, end);

                String destStr = dest.toString();
                String pre = destStr.substring(0, dstart);
                String post = destStr.substring(dend);

                result = pre + sub + post;

                String reg = "^([0-9]{1,3})(\\.[0-9]{0,3})?$";

                boolean isValid = Pattern.compile(reg).matcher(result).matches();

                if (!isValid)
                    return "";
            } catch (Exception e) {
                // After an exception the method returns null, so the edit is accepted.
                Logger2.logException(e);
            }

            return null;
        }
    };

    /**
     * Removes the heart-rate range error when the page is hidden.
     */
    private void clearError() {
        try {
            if (durationInput != null)
                durationInput.setError(null);
        } catch (Throwable throwable) {
            Logger2.logException(throwable);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both items are hidden on this page; setHasOptionsMenu in onCreateView makes this
        // callback run.
        menu.findItem(Ids.menu_delete).setVisible(false);
        menu.findItem(Ids.menu_secondary).setVisible(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ImageSourceListener)
            dataProvider = (ImageSourceListener) activity;
        else
            throw new Error("activity should implement WorkoutManualDataProvider");
    }

    /**
     * The activity name is added to the tracking data when the lookup succeeds; a missing activity
     * is logged and the save still proceeds without it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Ids.button_save) {
            TrackingState data = new TrackingState();
            data.setRefer(getClass());
            try {
                CatalogActivity catalogActivity = DataRepository.getActivityByKey(dataProvider.getActivityKey());
                data.getParams().putString("activityName", catalogActivity.getName());
            } catch (DataRepository.NoActivitiesException e) {
                Logger2.logException(e);
            }

            ManualEntryTabsFragment parentFragment = ((ManualEntryTabsFragment) getParentFragment());

            // The parent tab fragment decides whether the save may go on.
            if (parentFragment.canNavigateAway()) {
                dataProvider.saveWorkout(data);
            }
        } else if (id == Ids.button_cancel) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layouts.fragment_workout_manual, container, false);

        // Enables onPrepareOptionsMenu and asks the activity to rebuild its menu.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        distanceLayout = (LinearLayout) rootView.findViewById(Ids.values_container).findViewById(Ids.distance_layout);
        ascentLayout = (LinearLayout) rootView.findViewById(Ids.values_container).findViewById(Ids.ascent_layout);
        descentLayout = (LinearLayout) rootView.findViewById(Ids.values_container).findViewById(Ids.descent_layout);

        saveButton = (Button) rootView.findViewById(Ids.buttons_container).findViewById(Ids.button_save);
        Button cancelButton = (Button) rootView.findViewById(Ids.buttons_container).findViewById(Ids.button_cancel);

        EditText distanceInput = rootView.findViewById(Ids.values_container).findViewById(Ids.distance_input);
        EditText ascentInput = rootView.findViewById(Ids.values_container).findViewById(Ids.ascent_input);
        decimalInput = rootView.findViewById(Ids.values_container).findViewById(Ids.decimal_input);

        // The filter is set before fillInputs, so the stored decimal value also passes through it.
        decimalInput.setFilters(new InputFilter[]{decimalFilter});
        durationInput = rootView.findViewById(Ids.values_container).findViewById(Ids.duration_input);

        fillInputs(distanceInput, ascentInput, decimalInput, durationInput);

        // Watchers are added after the inputs are filled, so filling does not write the same
        // values back to the provider.
        distanceInput.addTextChangedListener(new InputWatcher(distanceInput));
        ascentInput.addTextChangedListener(new InputWatcher(ascentInput));
        decimalInput.addTextChangedListener(new InputWatcher(decimalInput));
        durationInput.addTextChangedListener(new InputWatcher(durationInput));

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Paired with unregisterListener in onDestroyView.
        dataProvider.registerListener(this);

        UnitConverter.setUnitLabel(rootView, Ids.distance_unit, MeasureUnit.DISTANCE);
        UnitConverter.setUnitLabel(rootView, Ids.ascent_unit, MeasureUnit.ASCENT);
        UnitConverter.setUnitLabel(rootView, Ids.descent_unit, MeasureUnit.DESCENT);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataProvider.unregisterListener(this);
    }

    /**
     * durationInput is filled from the average heart rate, the value its watcher writes back.
     */
    private void fillInputs(EditText distanceInput, EditText ascentInput, EditText decimalInput, EditText durationInput) {
        distanceInput.setText(
                dataProvider.getDistance());
        ascentInput.setText(
                dataProvider.getAscent());
        decimalInput.setText(
                dataProvider.getDecimalValue());
        durationInput.setText(
                dataProvider.getAverageHeartRate());
    }

    /**
     * Reads the average heart rate (this page's duration_input field) from the provider, not from
     * the EditText, which only receives the error. An empty value counts as valid.
     */
    private boolean isInputValid(EditText durationInput) {
        String durationInputText = dataProvider.getAverageHeartRate();

        if (TextUtils.isEmpty(durationInputText))
            return true;
        else {
            // The parsed value is checked by InputValidator, which sets the error on the given
            // EditText.
            int durationValue = CommonUtils.parseIntSafe(durationInputText);

            return InputValidator.isInRangeOrSetError(durationValue, durationInput);
        }
    }

    /**
     * Part of the DataListener contract; only the heart-rate field is checked.
     */
    @Override
    public boolean validate() {
        return isInputValid(durationInput);
    }

    /**
     * Returns early without a view because it changes the row layouts. All rows are hidden first,
     * then only keys listed by the activity are shown; unknown keys are ignored.
     */
    public void refreshSections() {
        if (getView() == null)
            return;
        CatalogActivity catalogActivity = null;
        try {
            if (!CommonUtils.isNullOrEmptyText(dataProvider.getActivityKey()))
                catalogActivity = DataRepository.getActivityByKey(dataProvider.getActivityKey());
            else
                catalogActivity = DataRepository.getCurrentActivity();
        } catch (DataRepository.NoActivitiesException e) {
            Logger2.logException(e);
        }

        distanceLayout.setVisibility(View.GONE);
        ascentLayout.setVisibility(View.GONE);
        descentLayout.setVisibility(View.GONE);

        // This clears only the provider's values; the EditTexts keep their text.
        if (outOfSync(catalogActivity)) {
            dataProvider.setDecimalValue(null);
            dataProvider.setAscent(null);
            dataProvider.setDistance(null);
        }

        if (catalogActivity != null && catalogActivity.getWorkoutValues() != null) {
            String[] fields = catalogActivity.getWorkoutValues();

            for (String key : fields) {

                switch (key) {
                    case "distance":
                        distanceLayout.setVisibility(View.VISIBLE);
                        break;

                    case "ascent":
                        ascentLayout.setVisibility(View.VISIBLE);
                        break;

                    case "descent":
                        descentLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

        }
    }

    /**
     * True when there is no activity, no workout values, or an empty list of values. For example
     * ["distance"] stays in sync, so the stored distance is kept while the distance row is shown.
     */
    private boolean outOfSync(CatalogActivity catalogActivity) {
        return catalogActivity == null || catalogActivity.getWorkoutValues() == null || catalogActivity.getWorkoutValues() != null && catalogActivity.getWorkoutValues().length < 1;
    }

    /**
     * Runs here because refreshSections does nothing before the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSections();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            clearError();
        }
    }

    /**
     * Routes each edit to the provider setter matching the watched EditText's id, so the provider
     * always holds the latest text of every field.
     */
    private class InputWatcher extends EditTextWatcher {

        public InputWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int id = getEditText().getId();
            if (id == Ids.distance_input)
                dataProvider.setDistance(editable.toString());
            else if (id == Ids.ascent_input)
                dataProvider.setAscent(editable.toString());
            else if (id == Ids.decimal_input)
                dataProvider.setDecimalValue(editable.toString());
            else if (id == Ids.duration_input)
                dataProvider.setAverageHeartRate(editable.toString());
        }
    }
}
