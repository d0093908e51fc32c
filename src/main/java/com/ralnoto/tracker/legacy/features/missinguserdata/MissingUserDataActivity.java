/*
 * Shows input rows only for the registration details that the passed RegistrationData lacks, lets
 * the user fill them in by typing or through picker dialogs, and submits them. onCreate reads the
 * data from the intent, and buildFields turns each missing item into a FormRule row kept in
 * fieldRows, which the adapter displays. Each typed or picked value is written into the draft
 * FormValues in stored form (meters, kilograms, year-month-day), while the row shows a display
 * string. Every change re-runs validation to enable the save button. Saving sends draft together
 * with the original data, then moves on to the org-employee check or to registration.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.registration.BirthDateValidator;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.network.service.RegistrationSubmitter;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.RegionNames;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import forms.FormRule;
import forms.FormValues;
import forms.SyncPreferencesHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ui.dialogs.GenderPickerDialog;
import ui.dialogs.HeightPickerDialog;
import ui.dialogs.StringPickerDialog;
import ui.dialogs.ThemedStringPickerDialog;
import ui.dialogs.WeightPickerDialog;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import barcode.StringUtils;

public class MissingUserDataActivity extends BaseAccountAuthActivity {

    @BindView(5829)
    ScrollView rootSv;
    @BindView(5500)
    FenveriaRecyclerView missingFieldsRv;
    @BindView(5849)
    FenveriaButton saveBtn;
    @BindView(5413)
    FenveriaButton logoutBtn;

    /**
     * Created in onCreate before buildFields runs, because buildFields hands this adapter the
     * rows.
     */
    private MissingUserDataAdapter adapter;
    /**
     * Data read from the launching intent. It stays null when the extra is absent, and buildFields
     * then leaves the screen.
     */
    private RegistrationData registrationData2;

    /**
     * Collects the values entered on this screen in the form sent on save. Weight and height are
     * checked for null before use, so unset values stay null.
     */
    private final FormValues draft = new FormValues();
    /**
     * Rows for the missing items, in display order. The same list object is given to the adapter,
     * so both see the same rules.
     */
    private final List<FormRule> fieldRows = new ArrayList<>();

    /**
     * Linear search by field identity. It returns null when buildFields did not add that row
     * because the data was already present, and the picker setters then skip the update.
     */
    @Nullable
    private FormRule findField(@NonNull SyncPreferencesHolder field) {
        for (FormRule rule : fieldRows) {
            if (rule.getField() == field) {
                return rule;
            }
        }
        return null;
    }

    private void onSaveClicked(View view) {
        submitRegistration();
    }

    private void onLogoutClicked(View view) {
        DialogHelper.showConfirmDialog(this, false);
    }

    /**
     * Error path of the save request: hides the progress dialog shown by showProgress2 and shows a
     * default error snackbar anchored to the view from getRootView.
     */
    private void showError2(@Nullable Throwable throwable) {
        DialogHelper.getInstance2().dismissProgress();
        ErrorUtils.showDefaultErrorSnackbar(throwable, getRootView());
    }

    /**
     * Success callback of the tenant subscription request. It only logs, and the save flow does
     * not wait for it.
     */
    private void onSubscriptionUpdated(String tenantName, UserSubscription subscription) {
        Logger2.logWarningWithTag(getLocalClassName(), "Subscription updated. USer added to tenant " + tenantName);
    }

    /**
     * Runs on subscribe to the save request. The Disposable parameter is unused and is there only
     * to match the doOnSubscribe consumer type.
     */
    private void showProgress2(Disposable disposable) {
        DialogHelper.getInstance2().showProgressIfNeeded(this);
    }

    /**
     * Result of the save request; the Boolean itself is not inspected. With the org-employee check
     * enabled, the inherited checkOrgEmployees call continues the flow. Otherwise the progress
     * dialog is dismissed here before navigating.
     */
    private void onSaveResult(Boolean success) {
        if (AppSettings.shouldCheckOrgEmployees()) {
            checkOrgEmployees(false);
        } else {
            DialogHelper.getInstance2().dismissProgress();
            navigateToRegistration();
        }
    }

    /**
     * Both date callbacks receive year, month and day in array positions 0, 1 and 2 and forward
     * them unchanged.
     */
    private void onDatePickerResult(Integer[] dates) {
        setBirthDate(dates[0], dates[1], dates[2]);
    }

    private void onDateDialogResult(Integer[] dates) {
        setBirthDate(dates[0], dates[1], dates[2]);
    }

    /**
     * A null or empty selection is ignored, so confirming without a choice leaves the country as
     * it was.
     */
    private void onCountryPicked(StringPickerDialog dialog, DialogInterface dialogInterface, int i) {
        String c0 = dialog.getSelectedValue();
        if (!CommonUtils.isNullOrEmptyText(c0)) {
            selectCountry(c0);
        }
    }

    private void onCountyPicked(StringPickerDialog dialog, DialogInterface dialogInterface, int i) {
        String c02 = dialog.getSelectedValue();
        if (!CommonUtils.isNullOrEmptyText(c02)) {
            selectCounty(c02);
        }
    }

    /**
     * Click handlers that buildFields attaches to picker rows; each one opens the matching dialog.
     */
    private void onBirthDateClicked(View view) {
        openBirthDatePicker();
    }

    private void onHeightClicked(View view) {
        openHeightPicker();
    }

    private void onWeightClicked(View view) {
        openWeightPicker();
    }

    private void onGenderClicked(View view) {
        openGenderPicker();
    }

    private void onCountryClicked(View view) {
        openCountryPicker();
    }

    private void onCountyClicked(View view) {
        openCountyPicker();
    }

    private void onGenderPicked(GenderPickerDialog dialog, DialogInterface dialogInterface, int i) {
        setGender(dialog.getSelectedIndex());
    }

    /**
     * The picker reports two integers whose meaning depends on the unit setting; setHeight
     * interprets them.
     */
    private void onHeightPicked(HeightPickerDialog dialog, DialogInterface dialogInterface, int i) {
        setHeight(dialog.getWholeValue(), dialog.getFractionValue());
    }

    private void onWeightPicked(WeightPickerDialog dialog, DialogInterface dialogInterface, int i) {
        setWeight(dialog.getWholeValue(), dialog.getFractionValue());
    }

    /**
     * Starts the save request and, independently, an optional tenant subscription request. Both
     * subscriptions go into the inherited disposables container.
     */
    private void submitRegistration() {
        // Runs through asyncTransformer. Progress is shown on subscribe, and the outcome goes to
        // onSaveResult or showError2.
        Disposable saveDisposable = RegistrationSubmitter.getInstance().submitRegistration(draft, registrationData2)
                .compose(PaginatedRequests.<Boolean>asyncTransformer())
                .doOnSubscribe(this::showProgress2)
                .subscribe(this::onSaveResult, this::showError2);
        disposables.add(saveDisposable);

        // The subscription request runs only when the feature is on and a country code is in
        // draft. Its tenant name is the COUNTRY_CODES entry for that code, and a failure is only
        // logged, so saving is not affected.
        if (AppSettings.isTenantSubscriptionEnabled()) {
            String countryCode = draft.countryCode;
            if (countryCode != null) {
                String tenantNameDisplay = (String) RegistrationValidator.COUNTRY_CODES.get(countryCode);
                SubscriptionService subscriptionService = new SubscriptionService();
                Disposable subscriptionDisposable = subscriptionService
                        .submitSubscription(tenantNameDisplay, true, "code")
                        .compose(PaginatedRequests.<UserSubscription>asyncTransformer())
                        .subscribe(s -> onSubscriptionUpdated(tenantNameDisplay, s), throwable -> Logger2.logException(throwable));
                disposables.add(subscriptionDisposable);
            }
        }
    }

    /**
     * Builds the year-month-day string for validation and storage and a locale-formatted string
     * for display. A date outside the allowed age range shows the validator's dialog and leaves
     * draft untouched.
     */
    private void setBirthDate(Integer year, Integer month, Integer dayOfMonth) {
        FormRule fieldRule = findField(SyncPreferencesHolder.DATE_OF_BIRTH);
        if (fieldRule != null) {
            BirthDateValidator validator = new BirthDateValidator();
            String birthDate = DateUtils2.formatDateOfYmd(year, month, dayOfMonth);
            if (validator.isNotTooOldDateString(birthDate) && validator.isOldEnoughDateString(birthDate)) {
                String dateOfYmd = DateUtils2.formatDateOfYmd(year, month, dayOfMonth);
                String dateOf = DateUtils2.formatDateOf(this, year, month, dayOfMonth);

                // draft keeps the year-month-day form that openBirthDatePicker parses back, while
                // the row shows the localized form.
                draft.birthDate = dateOfYmd;
                fieldRule.setValue(dateOf);

                adapter.refreshItem(fieldRule);
                updateSaveButton();
            } else {
                validator.showInvalidDateDialog(this);
            }
        }
    }

    /**
     * Text rows (first name, last name, city) have no picker. Their watcher in the adapter sets
     * the row value and then calls these setters with the trimmed text.
     */
    private void setCity(String text) {
        draft.city = text;
        updateSaveButton();
    }

    /**
     * The row shows the country name, while draft stores the region code looked up from that name;
     * openCountryPicker maps the code back to a name.
     */
    private void selectCountry(String country) {
        FormRule countryRule = findField(SyncPreferencesHolder.COUNTRY);
        if (countryRule != null) {
            countryRule.setValue(country);

            draft.countryCode = RegionNames.getInstance(this).getRegionCodeByName(country);
            adapter.refreshItem(countryRule);
            updateSaveButton();
        }
    }

    /**
     * County names are stored exactly as picked, with no code lookup.
     */
    private void selectCounty(String county) {
        FormRule countyRule = findField(SyncPreferencesHolder.COUNTY);
        if (countyRule != null) {
            countyRule.setValue(county);

            draft.county = county;
            adapter.refreshItem(countyRule);
            updateSaveButton();
        }
    }

    private void setFirstName(String text) {
        draft.firstName = text;
        updateSaveButton();
    }

    /**
     * position indexes Gender.values(), so the picker order has to match the enum's declaration
     * order. The stored value is shown capitalized.
     */
    private void setGender(int position) {
        FormRule fieldRule = findField(SyncPreferencesHolder.GENDER_AT_BIRTH);
        if (fieldRule != null) {
            draft.gender = RegistrationData.Gender.values()[position].getValue();
            fieldRule.setValue(StringUtils.capitalize(draft.gender));

            adapter.refreshItem(fieldRule);
            updateSaveButton();
        }
    }

    /**
     * In imperial mode the pair is feet and inches. In metric mode it is whole meters plus
     * centimeters: 1 and 75 give 1 * 100 + 75 = 175 centimeters, which are converted to meters for
     * draft. openHeightPicker splits a stored height the same way.
     */
    private void setHeight(int heightFeet, int heightInches) {
        if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
            draft.height = UnitConverter.feetAndInchesToMeters(heightFeet, heightInches);
        } else {
            int totalCentimeters = heightFeet * 100 + heightInches;
            draft.height = UnitConverter.centimetersToMeters(totalCentimeters);
        }
        // Row labels are regenerated from the stored value, not from the picker's numbers.
        refreshFieldLabels();

        updateSaveButton();
    }

    private void setLastName(String text) {
        draft.lastName = text;
        updateSaveButton();
    }

    /**
     * The fraction picker gives tenths, so 70 and 5 become 70.5. In imperial mode that figure is
     * pounds and is converted, so draft holds kilograms.
     */
    private void setWeight(int weightInt, int weightFraction) {
        double weightDecimal = weightInt + weightFraction / 10.0;
        if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
            weightDecimal = UnitConverter.poundsToKilograms(weightDecimal);
        }
        draft.weight = weightDecimal;
        refreshFieldLabels();

        updateSaveButton();
    }

    /**
     * Formats the height and weight rows from draft in the current unit system. A row is skipped
     * when its value or the row itself is missing. Imperial height splits the centimeter total
     * into feet and remaining inches joined by a dot. Metric height is truncated to whole
     * centimeters.
     */
    private void refreshFieldLabels() {
        FormRule heightRule = findField(SyncPreferencesHolder.HEIGHT);
        FormRule weightRule = findField(SyncPreferencesHolder.WEIGHT);

        if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
            if (draft.weight != null && weightRule != null) {
                weightRule.setValue(CommonUtils.getFormattedString(this, ResourceIds.weight_lbs_format, UnitConverter.kilogramsToPounds(draft.weight)));
            }

            if (draft.height != null && heightRule != null) {
                double cmAsFeet = UnitConverter.metersToCentimeters(draft.height);
                heightRule.setValue(CommonUtils.getFormattedString(this, ResourceIds.height_feet_format, UnitConverter.centimetersToFeet(cmAsFeet) + "." + UnitConverter.centimetersToRemainingInches(cmAsFeet)));
            }
        } else {
            if (draft.weight != null && weightRule != null) {
                weightRule.setValue(CommonUtils.getFormattedString(this, ResourceIds.weight_kg_format, draft.weight));
            }

            if (draft.height != null && heightRule != null) {
                heightRule.setValue(CommonUtils.getFormattedString(this, ResourceIds.height_cm_format, (int) UnitConverter.metersToCentimeters(draft.height)));
            }
        }

        // Both rows are refreshed even when only one value changed.
        adapter.refreshItem(heightRule);
        adapter.refreshItem(weightRule);
    }

    /**
     * The picker starts at the epoch date unless a birth date was already chosen. The selectable
     * range runs from getMinDateMillis to a limit a resource-defined number of years ago.
     */
    private void openBirthDatePicker() {
        ViewUtils.hideSoftKeyboard(missingFieldsRv);
        Date initialDate = DateUtils2.getEpochDate();
        int colorBackgroundToolbar = BrandingHelper.getColorForAttr(this, AttrIds.color_background_toolbar);

        // Thai locale: the stored date is parsed with the resource pattern and passed through
        // addBuddhistYears before the Thai picker opens. A parse failure is logged and the epoch
        // date is kept.
        if (LocaleUtils.isThaiLocale()) {
            if (!CommonUtils.isNullOrEmptyText(draft.birthDate)) {
                try {
                    String dateFormatString = getString(ResourceIds.date_format_pattern);
                    Date stored = DateUtils2.parseWithPattern(dateFormatString, draft.birthDate);
                    initialDate = DateUtils2.addBuddhistYears(stored);
                } catch (Exception exc) {
                    Logger2.logException(exc);
                }
            }

            DialogHelper.showThaiDatePicker(
                    this,
                    initialDate,
                    DateUtils2.getMinDateMillis(getResources()),
                    DateUtils2.getMillisYearsAgoFromResource(getResources()),
                    dates -> onDatePickerResult((Integer[]) dates)
            ).setCancelable(true);
        } else {
            // Other locales parse the stored year-month-day string directly.
            if (!CommonUtils.isNullOrEmptyText(draft.birthDate)) {
                initialDate = DateUtils2.parseYmdDate(draft.birthDate);
            }
            DialogHelper.openYearSelector(DialogHelper.createDatePickerDialog(
                    this,
                    initialDate,
                    DateUtils2.getMinDateMillis(getResources()),
                    DateUtils2.getMillisYearsAgoFromResource(getResources()),
                    dates -> onDateDialogResult((Integer[]) dates),
                    ResourceIdsText.date_picker_dialog_theme,
                    colorBackgroundToolbar,
                    colorBackgroundToolbar
            ));
        }
    }

    /**
     * Without a chosen country, the initial selection is the display country of the locale built
     * from the default-locale resources, or an empty string when that name is blank. Otherwise the
     * stored code is mapped back to its name.
     */
    private void openCountryPicker() {
        String countryNameInitial;
        if (CommonUtils.isNullOrEmptyText(draft.countryCode)) {
            Locale currentSystemLocale = new Locale(getString(ResourceIds.default_locale_language), getString(ResourceIds.default_locale_country));
            countryNameInitial = currentSystemLocale.getDisplayCountry();
            if (countryNameInitial.trim().length() <= 0) {
                countryNameInitial = "";
            }
        } else {
            countryNameInitial = RegionNames.getInstance(this).getRegionNameByCode(draft.countryCode);
        }

        final StringPickerDialog countryPickerDialog = ThemedStringPickerDialog.newInstance(
                countryNameInitial,
                (String[]) RegionNames.getInstance(this).getRegionNames().toArray(new String[0]),
                null,
                ResourceIds.country
        );

        // The dialog is captured so the listener can read its selected value.
        countryPickerDialog.setPositiveListener(
                (dialog, which) -> this.onCountryPicked(countryPickerDialog, dialog, which)
        );

        countryPickerDialog.show(getSupportFragmentManager(), countryPickerDialog.getClass().getSimpleName());
    }

    /**
     * Shows nothing when the county list is empty. Otherwise the picker starts at the stored
     * county or, if none is set, at the first entry.
     */
    private void openCountyPicker() {
        List<String> counties = AppUtils.getStringArrayList(this);
        String initialValue = draft.county;

        if (CommonUtils.isNotEmptyCollection(counties)) {
            final StringPickerDialog countyPickerDialog = StringPickerDialog.newInstance(
                    CommonUtils.isNullOrEmptyText(initialValue) ? counties.get(0) : initialValue,
                    counties.toArray(new String[0]),
                    null,
                    ResourceIds.county);

            countyPickerDialog.setPositiveListener(
                    (dialog, which) -> this.onCountyPicked(countyPickerDialog, dialog, which)
            );

            countyPickerDialog.show(getSupportFragmentManager(), countyPickerDialog.getClass().getSimpleName());
        }
    }

    /**
     * Adds one row per missing item in a fixed order, which is also the display order. Rows with a
     * text consumer are typed; the rest carry a click listener that opens a picker. Without data
     * the screen goes straight to registration, and it does the same when nothing is missing.
     */
    private void buildFields() {
        final RegistrationData rd = registrationData2;
        if (rd == null) {
            navigateToRegistration();
            return;
        } else {
            if (!RegistrationValidator.hasFirstName(rd)) {
                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.FIRST_NAME,
                        ResourceIds.first_name,
                        ResourceIds.first_name,
                        null,
                        this::setFirstName
                ));
            }

            if (!RegistrationValidator.hasLastName(registrationData2)) {
                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.LAST_NAME,
                        ResourceIds.last_name,
                        ResourceIds.last_name,
                        null,
                        this::setLastName
                ));
            }
            if (!RegistrationValidator.hasMiddleName(registrationData2)) {

                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.DATE_OF_BIRTH,
                        ResourceIds.date_of_birth,
                        ResourceIds.date_of_birth_hint,
                        this::onBirthDateClicked,
                        null
                ));
            }
            if (!RegistrationValidator.hasValidMeasurement(registrationData2)) {

                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.HEIGHT,
                        ResourceIds.height,
                        ResourceIds.height,
                        this::onHeightClicked,
                        null
                ));
            }
            if (!RegistrationValidator.hasValidPeriod(registrationData2)) {

                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.WEIGHT,
                        ResourceIds.weight,
                        ResourceIds.weight,
                        this::onWeightClicked,
                        null
                ));
            }
            if (!RegistrationValidator.hasValidContact(registrationData2)) {

                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.GENDER_AT_BIRTH,
                        ResourceIds.gender_at_birth,
                        ResourceIds.gender_at_birth_hint,
                        this::onGenderClicked,
                        null
                ));
            }
            // Country and city rows are added only when counties are disabled, and the county row
            // only when they are enabled, so for a given setting the two sets are exclusive.
            if (!RegistrationValidator.isCountyEnabled() && !RegistrationValidator.hasCountry(registrationData2)) {
                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.COUNTRY,
                        ResourceIds.country,
                        ResourceIds.country,
                        this::onCountryClicked,
                        null
                ));
            }
            if (!RegistrationValidator.isCountyEnabled() && !RegistrationValidator.hasCity(registrationData2)) {

                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.CITY,
                        ResourceIds.city,
                        ResourceIds.city,
                        null,
                        this::setCity
                ));
            }
            if (RegistrationValidator.isCountyEnabled() && !RegistrationValidator.hasTrimmedRegion(registrationData2)) {
                fieldRows.add(new FormRule(
                        SyncPreferencesHolder.COUNTY,
                        ResourceIds.county,
                        ResourceIds.county_hint,
                        this::onCountyClicked,
                        null
                ));
            }

            // setItems receives fieldRows itself, so later setValue calls on these rules are what
            // the adapter draws.
            if (fieldRows.isEmpty()) {
                navigateToRegistration();
            } else {
                adapter.setItems(fieldRows);
            }
        }
    }

    /**
     * Starts at the capitalized stored gender, or at MALE's value when none is set; ordinalOf
     * turns that name into the initial index.
     */
    private void openGenderPicker() {
        String initialGender = RegistrationData.Gender.MALE.getValue();
        if (draft.gender != null) {
            initialGender = StringUtils.capitalize(draft.gender);
        }

        final GenderPickerDialog genderPickerDialog = GenderPickerDialog.newInstance(initialGender, RegistrationData.Gender.ordinalOf(initialGender));
        genderPickerDialog.setPositiveListener(
                (dialog, which) -> this.onGenderPicked(genderPickerDialog, dialog, which)
        );

        genderPickerDialog.show(getSupportFragmentManager(), genderPickerDialog.getClass().getSimpleName());
    }

    /**
     * Converts the stored meters back into the picker's two values. Imperial gives whole feet and
     * remaining inches from the centimeter total. Metric turns 1.75 into floor 1 and 0.75 meters,
     * that is 75 centimeters, the inverse of setHeight. With no stored height an empty picker
     * opens.
     */
    private void openHeightPicker() {
        HeightPickerDialog heightPickerDialog;

        if (draft.height != null) {
            double cmAsFeetBase = UnitConverter.metersToCentimeters(draft.height);

            double feetValue, inchesValue;
            if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
                feetValue = UnitConverter.centimetersToFeet(cmAsFeetBase);
                inchesValue = UnitConverter.centimetersToRemainingInches(cmAsFeetBase);
            } else {
                feetValue = Math.floor(draft.height);
                double remainingFraction = draft.height - Math.floor(draft.height);
                inchesValue = UnitConverter.metersToCentimeters(remainingFraction);
            }

            heightPickerDialog = HeightPickerDialog.newInstance(
                    0,
                    (int) feetValue,
                    (int) inchesValue,
                    true
            );
        } else {
            heightPickerDialog = HeightPickerDialog.newEmptyInstance(0, true);
        }

        // Final copy so the listener lambda can reference the dialog.
        final HeightPickerDialog picker = heightPickerDialog;
        heightPickerDialog.setPositiveListener(
                (dialog, which) -> this.onHeightPicked(picker, dialog, which)
        );

        heightPickerDialog.show(getSupportFragmentManager(), HeightPickerDialog.class.getSimpleName());
    }

    /**
     * Splits the stored kilograms (converted to pounds in imperial mode) into a whole part and
     * tenths, the inverse of setWeight: 70.5 gives 70 and 0.5 * 10 = 5.
     */
    private void openWeightPicker() {
        WeightPickerDialog weightPickerDialog;

        if (draft.weight != null) {
            double weightVal = draft.weight;

            if (TrackerApplication.getInstance2().getSettings().usesImperialUnits()) {
                weightVal = UnitConverter.kilogramsToPounds(draft.weight);
            }

            double fracPart = weightVal - Math.floor(weightVal);
            double decimalPortion = fracPart * 10.0;

            double integerPortion = Math.floor(weightVal);

            weightPickerDialog = WeightPickerDialog.newInstance(
                    -1,
                    (int) integerPortion,
                    (int) decimalPortion,
                    true
            );

        } else {
            weightPickerDialog = WeightPickerDialog.newEmptyInstance(-1, true);
        }
        final WeightPickerDialog picker = weightPickerDialog;
        weightPickerDialog.setPositiveListener(
                (dialog, which) -> this.onWeightPicked(picker, dialog, which)
        );

        weightPickerDialog.show(getSupportFragmentManager(), WeightPickerDialog.class.getSimpleName());
    }

    /**
     * Launcher. The extra key must match the one onCreate reads, and the data travels as a
     * Parcelable.
     */
    public static void start(Context context, RegistrationData registrationData) {
        Intent starter = new Intent(context, MissingUserDataActivity.class);
        starter.putExtra("REGISTRATION_DATA_KEY", registrationData);
        context.startActivity(starter);
    }

    /**
     * Order matters: the theme is applied before setContentView, ButterKnife.bind runs before the
     * views are used, and the adapter is attached before buildFields calls setItems.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.applySavedTheme(this);
        BrandingHelper.applySystemBarColors(this);
        setContentView(MiscResourceIds.activity_missing_user_data);
        ButterKnife.bind(this);

        adapter = new MissingUserDataAdapter();
        missingFieldsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        missingFieldsRv.setAdapter(adapter);
        // Without an item animator, notifyItemChanged from refreshItem redraws a row without the
        // default change animation.
        missingFieldsRv.setItemAnimator(null);

        saveBtn.setOnClickListener(this::onSaveClicked);
        logoutBtn.setOnClickListener(this::onLogoutClicked);

        // Without the extra, registrationData2 stays null and buildFields sends the user to
        // registration.
        if (getIntent() != null && getIntent().hasExtra("REGISTRATION_DATA_KEY")) {
            registrationData2 = getIntent().getParcelableExtra("REGISTRATION_DATA_KEY");
        }

        buildFields();

        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
    }

    /**
     * Authentication results from the base class are ignored on this screen, and the two id
     * getters below return null.
     */
    @Override
    protected void onAuthResult(boolean fromLoginFlow) {
        //NO_OP
    }

    @Nullable
    @Override
    protected String getPrimaryId() {
        return null;
    }

    @Nullable
    @Override
    protected String getAccountName() {
        return null;
    }

    /**
     * Anchor for the snackbars shown by showError2.
     */
    @Override
    protected View getRootView() {
        return rootSv;
    }


    /**
     * Called after each edit. Save is enabled only when RegistrationValidator accepts draft for
     * the rows currently shown.
     */
    private void updateSaveButton() {
        boolean isEnabled = RegistrationValidator.validateFields(fieldRows, draft);
        saveBtn.setEnabled(isEnabled);
    }


}
