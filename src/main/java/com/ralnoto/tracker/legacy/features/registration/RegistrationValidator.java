/*
 * Static checks that decide whether registration input is present and within configured bounds,
 * plus helpers that show or hide an error text and its indicator layer and build the fragment for
 * each registration step. Form-level checks read FormValues field by field, while the has* checks
 * read a RegistrationData and feed isRegistrationComplete. Name length, height and weight bounds
 * come from ScreenSizeConfig.getInstance(), and the county and extended-name switches come from
 * AppSettings, so the same input can pass or fail as those settings change. validateFields links a
 * list of FormRule entries to the per-field checks.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.AppSettings;
import app.core.TrackingSettings;
import app.screens.ScreenSizeConfig;

import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import forms.FormRule;
import forms.FormValues;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class RegistrationValidator {
    /**
     * Maps seven ISO 3166 two-letter country codes to their three-letter forms; the map is wrapped
     * as unmodifiable, so a put call on it throws UnsupportedOperationException.
     */
    public static final Map COUNTRY_CODES = Collections.unmodifiableMap(new HashMap() {
        {
            this.put("HK", "HKG");
            this.put("TH", "THA");
            this.put("MM", "MMR");
            this.put("KR", "KOR");
            this.put("ID", "IDN");
            this.put("VN", "VNM");
            this.put("TW", "TWN");
        }
    });

    /**
     * True as soon as any one of gender, birth date or height passes its check; the operands are
     * short-circuited left to right.
     */
    public static boolean hasAnyPersonalDetail(FormValues v) {
        return isGenderValid(v.gender) || isValidDateOfBirth(v.birthDate) || isHeightValid(v.height);
    }

    /**
     * County counts only when county entry is enabled, so with it hidden a filled county alone
     * gives false.
     */
    public static boolean hasAnyLocationDetail(FormValues v) {
        return isValidFirstName(v.firstName) || isValidLastName(v.lastName) || isNonBlank(v.city) || isNotEmptyText(v.countryCode) || (isCountyEnabled() && isCountyText(v.county));
    }

    public static boolean hasWeight(FormValues v) {
        return isWeightValid(v.weight);
    }

    /**
     * Shows the text view with the error, or with an empty string when the error is null or empty,
     * and makes the indicator's text layer fully opaque; either argument may be null and is then
     * skipped.
     */
    public static void showLayerText(TextView v, String error, Drawable indicator, int textLayerId) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(error)) {
                v.setText(error);
            } else {
                v.setText("");
            }
        }
        // Only a LayerDrawable has a text layer to reveal; any other drawable is left unchanged.
        if (indicator instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) indicator;
            Drawable text = layerDrawable.findDrawableByLayerId(textLayerId);

            if (text != null) {
                text.setAlpha(255);
            }
        }
    }

    /**
     * Maps pager positions 0 to 3 to their step fragments, passing the registration data to the
     * first three; any other position throws IllegalArgumentException.
     */
    public static Fragment createStepFragment(int pagePosition, RegistrationData data) {
        switch (pagePosition) {
            case 0:
                return RegistrationFormFragment.newInstance(data);
            case 1:
                return RegistrationFragment.newInstance(data);
            case 2:
                return RegistrationLocationFragment.newInstanceWithData(data);
            case 3:
                return RegistrationFragment2.newInstance();
            default:
                throw new IllegalArgumentException("Wrong position");
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its space in the layout.
     */
    public static void makeLayerInvisible(TextView v, Drawable indicator, int textLayerId) {
        hideLayerText(v, false, indicator, textLayerId);
    }

    /**
     * Either makes the text and the icon transparent, so that all potential errors are not visible
     * or it makes the entire item {@link View#GONE}
     */
    public static void hideLayerText(TextView v, boolean goneOnDemand, Drawable indicator, int textLayerId) {

        if (v != null) {
            if (goneOnDemand) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }

            // Text is cleared in both modes and the text layer drops to alpha 0, reversing what
            // showLayerText sets.
            v.setText("");
        }

        if (indicator instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) indicator;
            Drawable text = layerDrawable.findDrawableByLayerId(textLayerId);

            if (text != null) {
                text.setAlpha(0);
            }
        }
    }

    /**
     * Null or empty input fails before the format check, and DateUtils2.isValidYmdString decides
     * every other case.
     */
    public static boolean isValidDateOfBirth(String input) {

        if (CommonUtils.isNullOrEmptyText(input)) {
            return false;
        }

        if (!DateUtils2.isValidYmdString(input)) {
            return false;
        }

        return true;
    }

    /**
     * Checks the birthday string for a non-blank value; a whitespace-only string counts as
     * missing.
     */
    public static boolean hasMiddleName(RegistrationData data) {
        return data.getBirthday() != null && !data.getBirthday().trim().isEmpty();
    }

    public static boolean hasCity(RegistrationData data) {
        return isNonBlank(data.getCity());
    }

    /**
     * Rejects null, empty and whitespace-only text; for example "  " trims to "" and fails.
     */
    public static boolean isNonBlank(String text) {
        if (CommonUtils.isNullOrEmptyText(text)) {
            return false;
        }

        return !text.trim().isEmpty();
    }

    public static boolean hasTrimmedCity(RegistrationData data) {
        return data.getCity() != null && !data.getCity().trim().isEmpty();
    }

    public static boolean hasCountry(RegistrationData data) {

        return isNotEmptyText(data.getCountry());
    }

    /**
     * No trimming here, unlike isNonBlank, so the result rests on CommonUtils.isNullOrEmptyText
     * alone.
     */
    public static boolean isNotEmptyText(String text) {
        return !CommonUtils.isNullOrEmptyText(text);
    }

    public static boolean hasCountryText(RegistrationData data) {
        return data.getCountry() != null && !data.getCountry().isEmpty();
    }

    public static boolean isCountyText(String text) {
        return !CommonUtils.isNullOrEmptyText(text);
    }

    /**
     * County entry is on unless AppSettings reports it hidden; this flag changes the outcome of
     * validateFields, hasAnyLocationDetail and isRegistrationComplete.
     */
    public static boolean isCountyEnabled() {
        return !AppSettings.isCountyHidden();
    }

    public static boolean hasTrimmedRegion(RegistrationData data) {
        return data.getCounty() != null && !data.getCounty().trim().isEmpty();
    }

    /**
     * Trims, then requires the length to fall between the configured minimum and a maximum chosen
     * by AppSettings.isExtendedNameLength; for example " Ann " becomes "Ann", length 3, and passes
     * only if 3 lies within both bounds.
     */
    public static boolean isValidFirstName(String name) {
        if (CommonUtils.isNullOrEmptyText(name)) {
            return false;
        }

        name = name.trim();

        final TrackingSettings deviceSettings = ScreenSizeConfig.getInstance();
        return name.length() >= deviceSettings.getMinNameLength() && name.length() <= (AppSettings.isExtendedNameLength() ? deviceSettings.getMaxNameLengthExtended() : deviceSettings.getMaxNameLength());
    }

    public static boolean hasFirstName(RegistrationData data) {
        return data.getName() != null && data.getName().getFirstName() != null && !data.getName().getFirstName().trim().isEmpty();
    }

    /**
     * Any non-empty gender string is accepted; the value is not compared against a list.
     */
    public static boolean isGenderValid(String gender) {
        return !CommonUtils.isNullOrEmptyText(gender);
    }

    /**
     * Checks that the gender object exists and holds a non-empty value.
     */
    public static boolean hasValidContact(RegistrationData data) {
        return data.getGender() != null && !CommonUtils.isNullOrEmptyText(data.getGender().getValue());
    }

    public static boolean isHeightValid(Double height) {
        // Height bounds apply to the value after UnitConverter.toPercent. Weight bounds apply to
        // the raw value.
        return height != null && UnitConverter.toPercent(height) >= ScreenSizeConfig.getInstance().getMinHeight() && UnitConverter.toPercent(height) <= ScreenSizeConfig.getInstance().getMaxHeight();
    }

    /**
     * Treats -1.0 as an unset height; any other value, including 0, counts as present.
     */
    public static boolean hasValidMeasurement(RegistrationData data) {
        return data.getHeight() != -1.0;
    }

    /**
     * Applies the same trimming and length bounds as isValidFirstName to the last name.
     */
    public static boolean isValidLastName(String value) {
        if (CommonUtils.isNullOrEmptyText(value)) {
            return false;
        }

        value = value.trim();

        final TrackingSettings deviceSettings = ScreenSizeConfig.getInstance();
        return value.length() >= deviceSettings.getMinNameLength() && value.length() <= (AppSettings.isExtendedNameLength() ? deviceSettings.getMaxNameLengthExtended() : deviceSettings.getMaxNameLength());
    }

    public static boolean hasLastName(RegistrationData data) {
        return data.getName() != null && data.getName().getLastName() != null && !data.getName().getLastName().trim().isEmpty();
    }

    /**
     * Runs the check for each rule's field in list order and returns false at the first failure;
     * an empty list returns true, and a field with no case falls to default and fails.
     */
    public static boolean validateFields(List rules, FormValues fv) {
        Iterator iterator = rules.iterator();

        while (iterator.hasNext()) {
            FormRule r = (FormRule) iterator.next();
            switch (r.getField()) {
                case CITY:
                    if (!isNonBlank(fv.city)) {
                        return false;
                    }
                    continue;
                case COUNTRY:
                    if (!isNotEmptyText(fv.countryCode)) {
                        return false;
                    }
                    continue;
                case COUNTY:
                    // While county entry is hidden, a COUNTY rule always passes.
                    if (isCountyEnabled() && !isCountyText(fv.county)) {
                        return false;
                    }
                    continue;
                case FIRST_NAME:
                    if (!isValidFirstName(fv.firstName)) {
                        return false;
                    }
                    continue;
                case LAST_NAME:
                    if (!isValidLastName(fv.lastName)) {
                        return false;
                    }
                    continue;
                case GENDER_AT_BIRTH:
                    if (!isGenderValid(fv.gender)) {
                        return false;
                    }
                    continue;
                case HEIGHT:
                    if (!isHeightValid(fv.height)) {
                        return false;
                    }
                    continue;
                case DATE_OF_BIRTH:
                    if (!isValidDateOfBirth(fv.birthDate)) {
                        return false;
                    }
                    continue;
                case WEIGHT:
                    if (!isWeightValid(fv.weight)) {
                        return false;
                    }
                    continue;
                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * Every has* check on the data must hold; the last term requires a non-blank county when
     * county entry is enabled and a non-blank city otherwise, so the city is not consulted while
     * counties are on.
     */
    public static boolean isRegistrationComplete(RegistrationData data) {
        return hasFirstName(data) && hasLastName(data) && hasCountryText(data) && hasValidMeasurement(data) && hasValidContact(data) && hasMiddleName(data) && hasValidPeriod(data) && (isCountyEnabled() ? hasTrimmedRegion(data) : hasTrimmedCity(data));
    }

    /**
     * Null fails; both bounds are inclusive, so a weight equal to the configured minimum passes.
     */
    public static boolean isWeightValid(Double weight) {
        return weight != null && weight >= ScreenSizeConfig.getInstance().getMinWeight() && weight <= ScreenSizeConfig.getInstance().getMaxWeight();
    }

    /**
     * Tests the weight only against the -1.0 unset value, not against the bounds that
     * isWeightValid uses.
     */
    public static boolean hasValidPeriod(RegistrationData data) {
        return data.getWeight() != -1.0;
    }


}
