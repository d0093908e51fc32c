/*
 * Collects birth date, height, weight and sex on one registration page, keeping each in a nullable
 * field where null means not yet given. In onViewCreated, values are restored first from saved
 * instance state and then from the RegistrationData argument, and only after that are the click
 * and radio listeners attached. The birth date comes from a date picker. Height and weight come
 * from picker dialogs whose results arrive in onActivityResult under fixed request codes. Each
 * change calls updateSubmitButton, which reports validity changes to the host and toggles the
 * submit button. Submitting rechecks the birth date range, hands the values to the host's
 * RegistrationCallbacks, then signals RegistrationReadyListener.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AppSettings;
import app.R;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

import java.util.Date;

import ui.dialogs.HeightPickerDialog;
import ui.dialogs.WeightPickerDialog;

/**
 * Managing the details page of the registration process
 */
public class RegistrationFragment extends Fragment {

    /**
     * Set in onAttach only when the host context implements RegistrationCallbacks, and otherwise
     * stays null; submitRegistration uses it without a null check.
     */
    protected RegistrationCallbacks detailsListener;

    private FenveriaEditText birthDateField;
    private FenveriaEditText heightField;
    private FenveriaEditText weightField;
    private PageValidityListener validityListener;
    private RegistrationReadyListener nextStepListener;
    private RadioGroup sexGroup;
    /**
     * The same range checks run when a date is picked and again on submit.
     */
    private BirthDateValidator validator = new BirthDateValidator();
    //null values mean data is incomplete
    protected String birthDate;
    /**
     * Null until set. restoreState turns a negative prefilled value into null, and metric picker
     * results are stored through cmToMeters.
     */
    private Double height;
    /**
     * Imperial picker results pass through lbToKg before being stored, so the field holds the
     * metric value in either unit mode.
     */
    private Double weight;
    private RegistrationData.Gender sex;
    /**
     * The last validity sent to validityListener. It starts false, so a first update on an
     * incomplete page sends nothing, while a complete page reports true.
     */
    private boolean lastValid;
    private ScrollView scrollView;
    private View submitButton;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; use
     * newInstance to pass data.
     */
    public RegistrationFragment() {

    }

    /**
     * Returns a new instance of registration fragment with arguments from {@link RegistrationData}
     */
    public static Fragment newInstance(RegistrationData registrationValues) {
        Fragment fragment = new RegistrationFragment();
        // With null input the fragment gets no arguments bundle at all.
        if (registrationValues != null) {
            Bundle args = new Bundle();
            args.putParcelable("REGISTRATION_DATA_KEY", registrationValues);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each listener is checked on its own, so a host may implement any subset of the three
        // interfaces.
        if (context instanceof RegistrationCallbacks) {
            setDetailsListener((RegistrationCallbacks) context);
        }

        if (context instanceof RegistrationReadyListener) {
            setNextStepListener((RegistrationReadyListener) context);
        }

        if (context instanceof PageValidityListener) {
            setValidityListener((PageValidityListener) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view creation resets the registration unit setting to METRIC, before any picker or
        // label reads it.
        TrackerApplication.getInstance().getSettings().setUnitRegistration(AppPreferences.UnitSystem.METRIC);
        return inflater.inflate(R.layout.fragment_registration_details, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values are written only when present, so restoreState can use containsKey to tell an
        // unset height from 0.0.
        if (!CommonUtils.isNullOrEmptyText(birthDate)) {
            outState.putString("DETAILS_BIRTH_DATE_BUNDLE_KEY", birthDate);
        }
        if (height != null) {
            outState.putDouble("DETAILS_HEIGHT_BUNDLE_KEY", height);
        }
        if (weight != null) {
            outState.putDouble("DETAILS_WEIGHT_BUNDLE_KEY", weight);
        }
        if (sex != null) {
            outState.putString("DETAILS_SEX_BUNDLE_KEY", sex.name());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(R.id.scrollViewLayout);

        TextView footerText = view.findViewById(R.id.txtFooter);
        ViewUtils.setHelpTextIfEnabled(getContext(), footerText);

        submitButton = view.findViewById(R.id.button_submit_registration);
        // Only the layout is hidden; isFormComplete still requires height and weight.
        view.findViewById(R.id.heightWeightLayout).setVisibility(AppSettings.isExtraFieldVisible() ? View.VISIBLE : View.GONE);

         /* Get references */
        birthDateField = view.findViewById(R.id.field_birth_date);
        heightField = view.findViewById(R.id.field_height);
        weightField = view.findViewById(R.id.field_weight);
        sexGroup = view.findViewById(R.id.radioSex);

        // Hides the error layer of each field's layered background at start.
        RegistrationValidator.makeLayerInvisible(null, birthDateField.getBackground(), R.id.error_shape_id);
        RegistrationValidator.makeLayerInvisible(null, heightField.getBackground(), R.id.error_shape_id);
        RegistrationValidator.makeLayerInvisible(null, weightField.getBackground(), R.id.error_shape_id);

         /* Restore saved instance state */
        restoreState(savedInstanceState, getArguments());
        // Runs after restoring, so a restored or prefilled page reports validity and enables
        // submit at once.
        updateSubmitButton();
         /* Listeners */
        birthDateField.setOnClickListener(clickListener);
        heightField.setOnClickListener(clickListener);
        weightField.setOnClickListener(clickListener);
        // Listeners are attached after restoreState, so the sexGroup.check calls made while
        // restoring do not fire checkedChangeListener.
        sexGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Does nothing until both submitButton (set in onViewCreated) and a PageValidityListener
     * exist. Without them the button keeps its layout state.
     */
    private void updateSubmitButton() {
        if (submitButton != null && validityListener != null) {
            boolean valid = isFormComplete();
            // The host hears only transitions: complete, then complete again, sends one callback.
            if (valid != lastValid) {
                validityListener.onPageValidityChanged(getTag(), valid);
                lastValid = valid;
            }
            if (isFormComplete()) {
                // Needs getActivity to be non-null; the button change is posted to the UI thread.
                getActivity().runOnUiThread(this::enableSubmit);
            } else {
                getActivity().runOnUiThread(this::disableSubmit);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends a screen-open analytics event each time the page becomes visible to the user.
        if (isVisibleToUser) {
            String screenName = TrackerApplication.getInstance().getString(R.string.segment_analytics_screen_registration_details);
            TrackerApplication.getInstance().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.ofRootActivityNameAndTitle(screenName, screenName));

        }
        if (validityListener != null) {
            // Unlike updateSubmitButton, this reports every time and does not update lastValid.
            validityListener.onPageValidityChanged(getTag(), isFormComplete());
        }
    }

    /**
     * Checks presence only: the birth date must be non-empty and the rest non-null. The date's age
     * range is checked separately on submit.
     */
    private boolean isFormComplete() {
        return !CommonUtils.isNullOrEmptyText(birthDate) &&
                height != null  &&
                weight != null  &&
                sex != null;
    }

    private void enableSubmit() {
        submitButton.setActivated(true);
        // Clearing the click listener on disable, besides setEnabled, keeps a stray click from
        // submitting.
        submitButton.setOnClickListener(clickListener);
        submitButton.setEnabled(true);
    }

    private void disableSubmit() {
        submitButton.setActivated(false);
        submitButton.setOnClickListener(null);
        submitButton.setEnabled(false);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //noinspection ConstantConditions
            if (view.getId() == R.id.button_submit_registration) {
                // An out-of-range date can still be stored, because the pick callbacks only show a
                // dialog, so submit checks both bounds again and stops here.
                if (!validator.isNotTooOldDateString(birthDate) || !validator.isOldEnoughDateString(birthDate)) {
                    validator.showInvalidDateDialog(getActivity());
                    return;
                }
                // Values go to detailsListener before the host is told to move on;
                // nextStepListener must be set by then.
                submitRegistration();
                nextStepListener.onRegistrationReady();

            } else if (view.getId() == R.id.field_birth_date) {
                showBirthDatePicker();
            } else if (view.getId() == R.id.field_height) {
                showHeightPicker();
            } else if (view.getId() == R.id.field_weight) {
                showWeightPicker();
            }
        }
    };

    private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id leaves sex unchanged but still refreshes the button.
            if (checkedId == R.id.rd_male) {
                sex = RegistrationData.Gender.MALE;
            } else if (checkedId == R.id.rd_female) {
                sex = RegistrationData.Gender.FEMALE;
            }
            updateSubmitButton();
        }
    };

    /**
     * Callback of the Thai date picker. It shows the locale-formatted date and stores the
     * year-month-day string that the validator and parsers read. An invalid date is still kept;
     * the dialog only warns.
     */
    private void onBirthDateSelected(Integer[] selectedDate) {
        birthDateField.setText(DateUtils2.formatDateOf(getContext(), selectedDate[0], selectedDate[1], selectedDate[2]));
        birthDate = DateUtils2.formatDateOfYmd(selectedDate[0], selectedDate[1], selectedDate[2]);
        if (!validator.isNotTooOldDateString(birthDate) || !validator.isOldEnoughDateString(birthDate)) {
            validator.showInvalidDateDialog(getActivity());
        }
        updateSubmitButton();
    }

    /**
     * Callback of the standard date picker, with the same steps as onBirthDateSelected.
     */
    private void onBirthDatePicked(Integer[] selectedDate) {
        birthDateField.setText(DateUtils2.formatDateOf(getContext(), selectedDate[0], selectedDate[1], selectedDate[2]));
        birthDate = DateUtils2.formatDateOfYmd(selectedDate[0], selectedDate[1], selectedDate[2]);
        if (!validator.isNotTooOldDateString(birthDate) || !validator.isOldEnoughDateString(birthDate)) {
            validator.showInvalidDateDialog(getActivity());
        }
        updateSubmitButton();
    }

    /**
     * Saved state is read first and the arguments second, so a non-empty argument birthday, and
     * prefilled height, weight and sex, override saved values.
     */
    private void restoreState(Bundle savedInstanceState, Bundle arguments) {
        if (savedInstanceState != null) {
            String savedBirthDate = savedInstanceState.getString("DETAILS_BIRTH_DATE_BUNDLE_KEY");
            if (!CommonUtils.isNullOrEmptyText(savedBirthDate)) {
                birthDate = savedBirthDate;
            }

            // height and weight are only saved when they were set
            if (savedInstanceState.containsKey("DETAILS_HEIGHT_BUNDLE_KEY")) {
                height = savedInstanceState.getDouble("DETAILS_HEIGHT_BUNDLE_KEY");
            }
            if (savedInstanceState.containsKey("DETAILS_WEIGHT_BUNDLE_KEY")) {
                weight = savedInstanceState.getDouble("DETAILS_WEIGHT_BUNDLE_KEY");
            }

            String savedSex = savedInstanceState.getString("DETAILS_SEX_BUNDLE_KEY");
            if (!CommonUtils.isNullOrEmptyText(savedSex)) {
                // Restored with fromValue from the enum name written in onSaveInstanceState.
                sex = RegistrationData.Gender.fromValue(savedSex);
            }
        }

        RegistrationData values = NewRegistrationActivity.getRegistrationDataFromBundle(arguments);
        if (values != null) {
            String bundleBirthDate = values.getBirthday();
            if (!TextUtils.isEmpty(bundleBirthDate)) {
                birthDate = bundleBirthDate;
                birthDateField.setText(DateUtils2.formatDateStringLabeled(bundleBirthDate));
                // Whether the prefilled birth date field stays editable depends on
                // AppSettings.isFieldEnabled.
                ViewUtils.setEnabledViews(AppSettings.isFieldEnabled(), birthDateField);
            }

            // Without prefill only the birth date is taken from the arguments. Height, weight and
            // sex keep their saved values.
            if (!AppSettings.isPrefillEnabled()) {
                return;
            }
            // A negative value marks "absent": getHeight of -1 gives a null height.
            height = (values.getHeight() < 0) ? null : values.getHeight();
            weight = (values.getWeight() < 0) ? null : values.getWeight();

            updateHeightWeightLabels(weight, height);

            // Assigned even when null, which clears a sex restored from saved state.
            sex = values.getGender();
            if (sex != null) {
                if (sex == RegistrationData.Gender.MALE) {
                    // The radio button reflects the value; no listener is attached yet, so nothing
                    // else fires.
                    sexGroup.check(R.id.rd_male);
                } else {
                    sexGroup.check(R.id.rd_female);
                }
            }
        }
    }

    private void setDetailsListener(RegistrationCallbacks detailsListener) {
        this.detailsListener = detailsListener;
    }

    private void setValidityListener(PageValidityListener validListener) {
        this.validityListener = validListener;
    }
    private void setNextStepListener(RegistrationReadyListener nextStepListener) {
        this.nextStepListener = nextStepListener;
    }
    private void showBirthDatePicker() {
        // The epoch is the picker's start date when no birth date is stored or parsing fails.
        Date initialDate = DateUtils2.getEpochDate();
        int textColorPrimary = BrandingHelper.getColorForAttr(getActivity(), R.attr.cardviewBackgroundColor);
        if (LocaleUtils.isThaiLocale()) {
            if (!CommonUtils.isNullOrEmptyText(birthDate)) {
                try {
                    // The stored date is Gregorian year-month-day. It is parsed with the
                    // patternYmd resource and shifted by Buddhist years for the Thai picker; a
                    // failure is logged and the epoch default kept.
                    initialDate = DateUtils2.addBuddhistYears(DateUtils2.parseWithPattern(getString(R.string.patternYmd), birthDate));
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
            // Both branches pass the same lower bound and the same years-ago upper bound from
            // resources.
            DialogHelper.showThaiDatePicker(getActivity(), initialDate,
                    DateUtils2.getMinDateMillis(getResources()),
                    DateUtils2.getMillisYearsAgoFromResource(getResources()),
                    dates -> onBirthDateSelected((Integer[]) dates)).setCancelable(true);
        } else {
            // Only null is checked here, not an empty string as in the Thai branch.
            if (birthDate != null) {
                initialDate = DateUtils2.parseYmdDate(birthDate);
            }
            // textColorPrimary is passed for both color parameters.
            DatePickerDialog picker = DialogHelper.createDatePickerDialog(getContext(),
                    initialDate,
                    DateUtils2.getMinDateMillis(getResources()),
                    DateUtils2.getMillisYearsAgoFromResource(getResources()),
                    dates -> onBirthDatePicked((Integer[]) dates),
                    R.style.DatePickerDialogTheme,
                    textColorPrimary,
                    textColorPrimary);

            // The created dialog is handed to openYearSelector.
            DialogHelper.openYearSelector(picker);
        }
    }

    private void showHeightPicker() {
        HeightPickerDialog dialog;
        // Imperial reopens with feet and rounded remaining inches from the centimeter value.
        // Metric reopens with the whole part of height and toPercent of its fraction.
        if (height != null) {
            double heightCm = UnitConverter.toPercent(height);
            double currentFirstPart;
            double currentSecondPart;
            if (TrackerApplication.getInstance().getSettings().isUnitRegistrationImperial()) {
                currentFirstPart = UnitConverter.cmToFeet(heightCm);
                currentSecondPart = UnitConverter.inchesRemainderRounded(heightCm);
            } else {
                currentFirstPart = Math.floor(height);
                currentSecondPart = UnitConverter.toPercent(height - Math.floor(height));
            }
            // This request code must match the height case in onActivityResult.
            dialog = HeightPickerDialog.newInstanceWithValues(31916, (int) currentFirstPart, (int) currentSecondPart, true);
        } else {
            dialog = HeightPickerDialog.newInstance(31916, true);
        }
        // Setting this fragment as target is how the dialog's result reaches onActivityResult
        // here.
        dialog.setTargetFragment(this, 31916);
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), HeightPickerDialog.class.getSimpleName());
    }

    /**
     * Fills only the fields whose values are non-null, using the current registration unit.
     */
    private void updateHeightWeightLabels(Double weight, Double height) {
        if (TrackerApplication.getInstance().getSettings().isUnitRegistrationImperial()) {
            if (weight != null) {
                weightField.setText(CommonUtils.getFormattedString(getContext(), R.string.registration_weight_label_lb, UnitConverter.kgToLb(weight)));
            }
            if (height != null) {
                int feet = UnitConverter.cmToFeet(UnitConverter.toPercent(height));
                int inches = UnitConverter.inchesRemainderRounded(UnitConverter.toPercent(height));
                // Feet and inches are joined with a dot, so 5 ft 9 in shows "5.9" and 5 ft 10 in
                // shows "5.10".
                heightField.setText(CommonUtils.getFormattedString(getContext(), R.string.registration_height_label_ft, feet + "." + inches));
            }
        } else {
            if (weight != null) {
                weightField.setText(CommonUtils.getFormattedString(getContext(), R.string.registration_weight_label_kg, weight));
            }
            if (height != null) {
                heightField.setText(CommonUtils.getFormattedString(getContext(), R.string.registration_height_label_cm, (int) UnitConverter.toPercent(height)));
            }
        }
    }

    private void showWeightPicker() {
        WeightPickerDialog dialog;
        if (weight != null) {
            // The value holds pounds in imperial mode and kilograms otherwise, matching the unit
            // the picker shows.
            double currentWeightKg = TrackerApplication.getInstance().getSettings().isUnitRegistrationImperial() ? UnitConverter.kgToLb(weight) : weight;
            // Splits into whole units and tenths: 72.46 rounds to 725 tenths, and integer division
            // gives 72 and 5.
            long tenths = Math.round(currentWeightKg * 10);
            double firstPart = tenths / 10;
            double secondPart = tenths % 10;
            dialog = WeightPickerDialog.newInstanceWithValues(10941, (int) firstPart, (int) secondPart, true);
        } else {
            dialog = WeightPickerDialog.newInstance(10941, true);
        }
        // This request code must match the weight case in onActivityResult.
        dialog.setTargetFragment(this, 10941);
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), WeightPickerDialog.class.getSimpleName());
    }

    /**
     * Sends nothing when the form is incomplete.
     */
    protected void submitRegistration() {
        if (isFormComplete()) {
            String unit = TrackerApplication.getInstance().getSettings().getUnitRegistration().getValue();
            // An empty or unrecognized unit value falls back to METRIC.
            if (CommonUtils.isNullOrEmptyText(unit) || AppPreferences.UnitSystem.findByValue(unit) == null) {
                unit = AppPreferences.UnitSystem.METRIC.getValue();
            }

            detailsListener.onPlaceSelected(birthDate, height, weight, sex, unit);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both picker results are handled only on RESULT_OK; other results still refresh the
        // button below.
        if (resultCode == Activity.RESULT_OK) {
            int currentFirstPart = 0;
            int currentSecondPart = 0;

            // If either extra is missing, both parts stay 0 and that value is stored.
            if (data != null && data.hasExtra("bundle_key_current_first_part") && data.hasExtra("bundle_key_current_second_part")) {
                currentFirstPart = data.getExtras().getInt("bundle_key_current_first_part");
                currentSecondPart = data.getExtras().getInt("bundle_key_current_second_part");
            }

            switch (requestCode) {
                case 31916: {
                    if (TrackerApplication.getInstance().getSettings().isUnitRegistrationImperial()) {
                        height = UnitConverter.feetInchesToMeters(currentFirstPart, currentSecondPart);
                    } else {
                        // Metric parts are meters and centimeters: 1 and 75 give 100 * 1 + 75 =
                        // 175, passed to cmToMeters.
                        height = UnitConverter.cmToMeters(100 * currentFirstPart + currentSecondPart);
                    }
                    // Scrolling to the next field leads the user through the form in order.
                    ViewUtils.scrollToView(scrollView, weightField);
                    break;
                }
                case 10941: {
                    // The parts are whole units and tenths: 72 and 5 give 72.5, converted from
                    // pounds when the unit is imperial.
                    weight = currentFirstPart + ((double) currentSecondPart) / 10;
                    if (TrackerApplication.getInstance().getSettings().isUnitRegistrationImperial()) {
                        weight = UnitConverter.lbToKg(weight);
                    }
                    ViewUtils.scrollToView(scrollView, sexGroup);
                    break;
                }
            }

            // Refreshes both labels, since either value may have changed.
            updateHeightWeightLabels(weight, height);
        }
        updateSubmitButton();
    }
}
