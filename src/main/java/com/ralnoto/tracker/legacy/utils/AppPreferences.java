/*
 * Wraps the app's default SharedPreferences in typed getters and setters for units, branding, sync
 * timestamps, active-workout state, health scores, permission flags, dashboard orders and many
 * other settings. Each constructor call assigns the static prefs field that all instances share.
 * It then loads the cockpit layout into the static cockpitLayout map, and seeds and saves a
 * default layout when none is stored. Enums, JSON strings, string sets and the -1 marker for
 * absent values map richer data onto the primitive preference types. Setters write either with
 * apply, which updates memory at once and disk later, or with commit, which writes synchronously.
 * A long tail of methods are alternate names that delegate to the core accessors, so several names
 * often share one key.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralnoto.tracker.legacy.common.AppLog;
import com.ralnoto.tracker.legacy.model.beans.Category;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subscores;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AppSettings;
import core.R;
import app.core.TrackerApplication;
import app.locale.LocaleUtils;
import app.map.MapProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to the app's default shared preferences.
 */
public class AppPreferences {

    /**
     * Static and raw-typed map from CockpitMetric to its slot index, shared by every instance;
     * initCockpitLayout fills it and saveCockpitLayout persists it. The getter hands out this same
     * map, so a caller's changes are seen everywhere but reach storage only after
     * saveCockpitLayout.
     */
    public static HashMap cockpitLayout = new HashMap();

    /**
     * Shared Gson instance.
     */
    @NonNull
    public static Gson getGson() {
        // GsonHolder is a nested class, so the JVM builds its Gson only on the first call here and
        // the build is thread-safe; later calls return the same instance.
        return GsonHolder.gson;
    }

    /**
     * Static, so a later constructor call replaces the preferences that every existing instance
     * reads.
     */
    private static SharedPreferences prefs;

    public AppPreferences(Context context) {
        // This assignment must come first, because initCockpitLayout reads and writes through
        // prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Puts the stored or default layout into the static map and writes it back, so the key
        // exists after the first construction.
        initCockpitLayout();
    }

    /**
     * Returns null when no layout is stored, which tells initCockpitLayout to seed defaults;
     * otherwise it returns a possibly empty map.
     */
    private HashMap readCockpitLayout() {
        HashMap map = new HashMap();
        JSONObject jObj = null;
        // The stored value is a JSON object whose keys are CockpitMetric names and whose values
        // are slot indexes, as saveCockpitLayout writes it.
        String cLayoutValues = getPreferences().getString("COCKPIT_LAYOUT_VALUES", null);
        // An empty map and null differ here: a stored but unparsable string leaves jObj null and
        // still returns an empty map, not null.
        if (cLayoutValues != null) {
            try {
                // A JSONException is only logged, so broken text yields an empty layout instead of
                // the defaults.
                jObj = new JSONObject(cLayoutValues);
            } catch (JSONException e) {
                Logger2.logException(e);
            }
            if (jObj != null) {
                Iterator<String> keys = jObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Stays null when the entry is not an int, and the metric is then put into the
                    // map with a null slot.
                    Integer value=null;
                    try {
                        value = jObj.getInt(key);
                    } catch (JSONException e) {
                        Logger2.logException(e);
                    }
                    // CockpitMetric.valueOf throws IllegalArgumentException for a key that names
                    // no constant, and that exception is not caught here.
                    map.put(CockpitMetric.valueOf(key), value);

                }
            }
            // Example: a stored {"speed":0,"distance":3} gives speed→0 and distance→3, with the
            // other metrics absent.
            return map;
        } else
            return null;
    }

    /**
     * Fixed English labels per ShareLevel. ShareLevel.getLabel reads localized strings from
     * resources instead.
     */
    public static final HashMap shareLabels = new HashMap();
    /**
     * Default share level per content key. All three start as PRIVATE, and getShareLevels hands
     * out this same mutable map.
     */
    public static final HashMap shareLevelsByKey = new HashMap();
    static {
        // Only these four levels are mapped, so a lookup with any other key returns null.
        shareLabels.put(ShareLevel.PRIVATE, "No share");
        shareLabels.put(ShareLevel.USER, "Users on the platform");
        shareLabels.put(ShareLevel.GROUP, "Groups you are in");
        shareLabels.put(ShareLevel.PUBLIC, "Public");

        shareLevelsByKey.put("achievement", ShareLevel.PRIVATE);
        shareLevelsByKey.put("movement", ShareLevel.PRIVATE);
        shareLevelsByKey.put("healthscore", ShareLevel.PRIVATE);
    }



    /**
     * Returns the static map itself, not a copy, so a caller's put changes the level every other
     * caller sees.
     */
    public static HashMap getShareLevels() {
        return shareLevelsByKey;
    }



    /**
     * Lowercase constant names are part of the stored format, because readCockpitLayout and
     * saveCockpitLayout convert them with valueOf and name().
     */
    public enum CockpitMetric {
        speed, ascent, descent, energy, heartrate, distance
    }

    /**
     * buildCategory parses these names from upper-cased text, and shareLevelOf derives them from a
     * Category's three flags.
     */
    public enum ShareLevel {
        PRIVATE, GROUP, USER, PUBLIC;

        /**
         * Maps each level to its localized label resource. The default branch is unreachable with
         * the four constants, but the compiler needs a return on every path.
         */
        public String getLabel(Context context) {
            switch (this) {
                case PRIVATE:
                    return context.getString(R.string.share_label_private);
                case GROUP:
                    return context.getString(R.string.share_label_groups);
                case USER:
                    return context.getString(R.string.share_label_platform);
                case PUBLIC:
                    return context.getString(R.string.share_label_public);
                default:
                    return context.getString(R.string.share_label_private);
            }
        }
    }

    /**
     * Returns the live static map, not a snapshot; see cockpitLayout.
     */
    public HashMap<CockpitMetric, Integer> getCockpitLayoutValues() {
        return cockpitLayout;

    }

    /**
     * Upper-cases the text before ShareLevel.valueOf, so "group" and "GROUP" both match. Null text
     * throws NullPointerException, and an unknown name throws IllegalArgumentException.
     */
    public static Category buildCategory(String shareLevelValue) {
        Category.Builder builder = new Category.Builder();

        switch (ShareLevel.valueOf(shareLevelValue.toUpperCase())) {
            case PRIVATE:
                // PRIVATE clears all three visibility flags.
                builder.group(false);
                builder.thePublic(false);
                builder.user(false);
                break;


            // GROUP sets group and user but not public, so shareLevelOf reads it back as GROUP
            // because the group check comes before the user check.
            case GROUP:
                builder.group(true);
                builder.thePublic(false);
                builder.user(true);
                break;


            // USER sets only the user flag.
            case USER:
                builder.group(false);
                builder.thePublic(false);
                builder.user(true);
                break;


            // PUBLIC sets all three flags. shareLevelOf checks public first, so this reads back as
            // PUBLIC.
            case PUBLIC:
                builder.group(true);
                builder.thePublic(true);
                builder.user(true);
                break;

        }
        // The switch has no default, but valueOf has already rejected any text that is not one of
        // the four names.
        return builder.build();
    }

    /**
     * Inverse of buildCategory. It checks the flags from widest to narrowest, so the broadest flag
     * that is set decides the level.
     */
    public static ShareLevel shareLevelOf(@NonNull Category category) {
        try {
            // Example: public=false, group=true, user=true gives GROUP, which matches what
            // buildCategory writes for GROUP.
            if (category.getThePublic()) {
                return ShareLevel.PUBLIC;

            } else if (category.getGroup()) {
                return ShareLevel.GROUP;

            } else if (category.getUser()) {
                return ShareLevel.USER;

            } else {
                return ShareLevel.PRIVATE;

            }
        } catch (Exception e) {
            // Any exception from the flag getters is logged, and the category then counts as
            // PRIVATE, the narrowest level.
            Logger2.logException(e);
            return ShareLevel.PRIVATE;

        }
    }

    /**
     * Values of decimal and imperial subsystems.
     */
    public enum UnitSystem {
        /**
         * The lowercase value is the text form that fromString and findByValue accept. Stored
         * preferences use the constant name instead (see getUnitSystem).
         */
        METRIC("metric"), IMPERIAL("imperial");

        private String value;

        UnitSystem(String value) {
            this.value = value;
        }

        /**
         * Lenient parse: null, empty or unknown text all give METRIC, so callers never get null.
         */
        public static UnitSystem fromString(String text) {
            // This check has to come before findByValue, which calls equals on its argument and
            // would throw on null.
            if (TextUtils.isEmpty(text)) {
                return METRIC;
            }

            UnitSystem result = UnitSystem.findByValue(text);
            if (result != null) {
                return result;
            } else {
                return METRIC;
            }
        }

        /**
         * Matches exactly and case-sensitively against the lowercase values. "Metric" or "METRIC"
         * gives null, and null input throws NullPointerException.
         */
        public static UnitSystem findByValue(String value) {
            if (value.equals(METRIC.getValue())) {
                return METRIC;
            } else if (value.equals(IMPERIAL.getValue())) {
                return IMPERIAL;
            } else
                return null;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the localized name of the unit system.
         */
        public String getLabel(Context context) {
            switch (this) {
                case METRIC:
                    return context.getString(R.string.unit_system_metric);
                case IMPERIAL:
                    return context.getString(R.string.unit_system_imperial);
            }
            // Reached only if the switch matches no case, and then falls back to the metric label.
            return context.getString(R.string.unit_system_metric);
        }
    }

    /**
     * Stored by constant name under TEMP_UNIT_SYSTEM_KEY; see getTempUnitSystem.
     */
    public enum TemperatureUnit {
        CELSIUS, FAHRENHEIT;

        /**
         * Returns the localized degree label. Unmatched cases fall back to Celsius.
         */
        public String getLabel(Context context) {
            switch (this) {
                case CELSIUS:
                    return context.getString(R.string.celsius_degrees);
                case FAHRENHEIT:
                    return context.getString(R.string.fahrenheit_degrees);
            }
            return context.getString(R.string.celsius_degrees);
        }

    }

    /**
     * Stored by constant name under BLOOD_UNIT_SYSTEM. Unlike the other label enums, the fallback
     * label here is mg/dL.
     */
    public enum BloodUnit {
        MMOL_L, MG_DL;

        public String getLabel(Context context) {
            switch (this) {
                case MMOL_L:
                    return context.getString(R.string.mmol_l);
                case MG_DL:
                    return context.getString(R.string.mg_dl);
            }
            return context.getString(R.string.mg_dl);
        }
    }

    /**
     * Constant names are used as they are; nothing in this class stores or reads them.
     */
    public enum HeartRateMonitor {
        none, Hxm, beat60, polar
    }

    /**
     * values()[0], the first constant, is the default activity in getLastWorkoutActivity, so
     * reordering these constants changes that default.
     */
    public enum WorkoutActivity {
        walking, running, cycling, gym, mountain_biking
    }

    /**
     * Holder for lazy, thread-safe creation of the shared Gson, through the JVM's class
     * initialization.
     */
    private abstract static class GsonHolder {
        static final Gson gson = new Gson();

    }

    /**
     * Must run after prefs is assigned. The constructor calls it on every construction, and each
     * call merges into the static map without clearing it first.
     */
    private void initCockpitLayout() {

        // readCockpitLayout runs twice here, so the stored JSON is parsed twice. Entries already
        // in the static map that the stored layout lacks are kept.
        if (readCockpitLayout() != null) cockpitLayout.putAll(readCockpitLayout());
        else {
            // Default slots: speed 0, ascent 1, energy 2, distance 3. Descent and heartrate get no
            // slot.
            cockpitLayout.put(CockpitMetric.speed,0);
            cockpitLayout.put(CockpitMetric.ascent,1);
            cockpitLayout.put(CockpitMetric.energy,2);
            cockpitLayout.put(CockpitMetric.distance,3);

        }
        // Writes the merged or default map back, so the stored layout always matches the static
        // map after construction.
        saveCockpitLayout();
    }


    /**
     * commit writes synchronously, so the version is on disk before this returns.
     */
    public void setAppVersion(String appVersion) {
        prefs.edit().putString("app version", appVersion).commit();
    }

    /**
     * An empty string, not null, means no version has been stored.
     */
    public String getAppVersion() {
        return prefs.getString("app version", "");
    }

    /**
     * The branding setters all pass their value through CommonUtils.nullToEmptyString before
     * storing, while the getters default to null only when the key was never written.
     */
    public void setBrandingPrimaryLogoUrl(String url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BRANDING_PRIMARY_LOGO_URL", CommonUtils.nullToEmptyString(url));
        editor.apply();
    }

    public String getBrandingPrimaryLogoUrl() {
        return prefs.getString("BRANDING_PRIMARY_LOGO_URL", null);
    }

    public void setBrandingSecondaryLogoUrl(String url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BRANDING_SECONDARY_LOGO_URL", CommonUtils.nullToEmptyString(url));
        editor.apply();
    }

    public String getBrandingSecondaryLogoUrl() {
        return prefs.getString("BRANDING_SECONDARY_LOGO_URL", null);
    }

    public void setBrandingTertiaryLogoUrl(String url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BRANDING_TERTIARY_LOGO_URL", CommonUtils.nullToEmptyString(url));
        editor.apply();
    }

    public String getBrandingTertiaryLogoUrl() {
        return prefs.getString("BRANDING_TERTIARY_LOGO_URL", null);
    }

    public void setBrandingCurrentThemeKey(String currentThemeKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BRANDING_CURRENT_THEME_KEY", CommonUtils.nullToEmptyString(currentThemeKey));
        editor.apply();
    }

    public String getBrandingCurrentThemeKey() {
        return prefs.getString("BRANDING_CURRENT_THEME_KEY", null);
    }

    /**
     * Synchronous commit; the getter defaults to false.
     */
    public void setBrandingShowPowerByOption(boolean option) {
        prefs.edit().putBoolean("BRANDING_SHOW_POWER_BY_OPTION", option).commit();
    }

    public boolean isBrandingShowPowerBy() {
        return prefs.getBoolean("BRANDING_SHOW_POWER_BY_OPTION", false);
    }

    /**
     * Gets the selected unit system, metric by default.
     *
     * @return current unit system
     */
    public UnitSystem getUnitSystem() {
        // Stores and reads the enum constant name such as "IMPERIAL", not the lowercase value.
        // Enum.valueOf throws IllegalArgumentException if the stored text is not a constant name.
        return UnitSystem.valueOf(prefs.getString("UNIT_SYSTEM", UnitSystem.METRIC.toString()));
    }

    /**
     * Writes unitSystem.toString(), which is the constant name because UnitSystem does not
     * override toString. This keeps the value readable by getUnitSystem's valueOf.
     */
    public void setUnitSystem(UnitSystem unitSystem) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UNIT_SYSTEM", unitSystem.toString());
        editor.apply();
    }

    /**
     * Returns true if the given unit system value differs from the selected one.
     */
    public boolean isUnitSystemDifferent(String unitSystemValue) {
        // Compares a lowercase value string against the stored setting. Example: "imperial" with
        // IMPERIAL stored gives false, and "" always compares as METRIC.
        return UnitSystem.fromString(unitSystemValue) != getUnitSystem();
    }

    /**
     * The unit system chosen during registration, kept apart from the general unit setting, with
     * the same name-based storage and METRIC default.
     */
    public UnitSystem getUnitRegistration() {
        return UnitSystem.valueOf(prefs.getString("UNIT_REGISTRATION_KEY", UnitSystem.METRIC.toString()));
   }

    public void setUnitRegistration(UnitSystem unitSystem) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UNIT_REGISTRATION_KEY", unitSystem.toString());
        editor.apply();
    }

    /**
     * The key ends in a space. Getter and setter must use exactly the same string, space included,
     * or they read and write different entries.
     */
    public TemperatureUnit getTempUnitSystem() {
        return TemperatureUnit.valueOf(prefs.getString("TEMP_UNIT_SYSTEM_KEY ", TemperatureUnit.CELSIUS.toString()));
    }

    public void setTempUnitSystem(TemperatureUnit tempUnitSystem) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TEMP_UNIT_SYSTEM_KEY ", tempUnitSystem.toString());
        editor.apply();
    }

    /**
     * When nothing is stored, the default depends on AppSettings.isMmolLDefault(), so it can
     * change with app configuration until the user picks a unit.
     */
    public BloodUnit getBloodUnitSystem() {
        return BloodUnit.valueOf(prefs.getString("BLOOD_UNIT_SYSTEM", AppSettings.isMmolLDefault() ? BloodUnit.MMOL_L.toString() : BloodUnit.MG_DL.toString()));
    }

    public void setBloodUnitSystem(BloodUnit bloodUnitSystem) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BLOOD_UNIT_SYSTEM", bloodUnitSystem.toString());
        editor.apply();
    }

    /**
     * Core imperial check that the alias methods further down delegate to.
     */
    public boolean isImperial() {
        return getUnitSystem() == UnitSystem.IMPERIAL;

    }

    public boolean isUnitRegistrationImperial() {
        return getUnitRegistration() == UnitSystem.IMPERIAL;
    }

    public boolean isMgDl() {
        return getBloodUnitSystem() == BloodUnit.MG_DL;
    }

    /**
     * Check if requested shared preference key is for earning models
     */
    public boolean isEarningModelsKey(String key) {
        // Lets a SharedPreferences change listener test whether the changed key is the
        // earning-models flag. isNavigationKey builds on this.
        return "EARNING_MODELS_EXIST_KEY".equals(key);
    }

    /**
     * Gets whether earning models exist
     */
    public boolean isEarningModelsExist() {
        return prefs.getBoolean("EARNING_MODELS_EXIST_KEY", false);
    }

    /**
     * Sets whether earning models exist
     */
    public void setEarningModelsExist(boolean enabled) {
        // Synchronous commit, so the flag is on disk before the call returns.
        getPreferences().edit().putBoolean("EARNING_MODELS_EXIST_KEY", enabled).commit();
    }

    /**
     * The getter defaults to true, so the first check counts as first until something writes
     * false.
     */
    public void setEarningModelsFirstCheck(boolean firstCheck) {
        getPreferences().edit().putBoolean("EARNING_MODELS_IS_FIRST_CHECK", firstCheck).commit();
    }

    public boolean isEarningModelsFirstCheck() {
        return getPreferences().getBoolean("EARNING_MODELS_IS_FIRST_CHECK", true);
    }

    /**
     * Written by saveLanguages; null until languages have been saved.
     */
    public String getDefaultLanguageIso() {
        return getPreferences().getString("DEFAULT_LANGUAGE_ISO_KEY", null);
    }

    /**
     * Read only through the key name in isNavigationKey; no getter for this flag exists in the
     * class.
     */
    public void setWellbeingLinkExists(boolean setting) {
        getPreferences().edit().putBoolean("WELLBEING_LINK_EXISTS", setting).commit();
    }

    /**
     * Return true if the greeting view should be shown
     */
    public boolean shouldShowGreeting() {
        return prefs.getBoolean("SHOW_GREETING_VIEW", false);
    }

    /**
     * Sets whether the greeting view should be shown
     */
    public void setShowGreetingView(boolean showGreetingView) {
        getPreferences().edit().putBoolean("SHOW_GREETING_VIEW", showGreetingView).commit();
    }

    /**
     * apply, unlike most of the neighbouring flag setters, which use commit.
     */
    public void setShowWhatsNew(boolean showWhatsNew) {
        getPreferences().edit().putBoolean("SHOW_WHATS_NEW_MESSAGE_KEY", showWhatsNew).apply();
    }

    public boolean shouldShowWhatsNew() {
        return getPreferences().getBoolean("SHOW_WHATS_NEW_MESSAGE_KEY", false);
    }

    /**
     * One key per version string, such as WHATS_NEW_MESSAGE_SEEN_KEY_ followed by the version, so
     * each version starts out unseen.
     */
    public void setWhatsNewMessageSeen(String version, boolean whatsNewMessageSeen) {
        getPreferences().edit().putBoolean("WHATS_NEW_MESSAGE_SEEN_KEY_" + version, whatsNewMessageSeen).apply();
    }

    public boolean isWhatsNewMessageSeen(String version) {
        return getPreferences().getBoolean("WHATS_NEW_MESSAGE_SEEN_KEY_" + version, false);
    }

    /**
     * Returns null until setLocaleName stores a value.
     */
    public String getLocaleName() {
        return getPreferences().getString("LOCALE_NAME_KEY", null);
    }

    public void setLocaleName(String localeName) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("LOCALE_NAME_KEY", localeName);
        editor.apply();
    }

    /**
     * Defaults to an empty string, not null, when no token is stored. setPushToken and
     * getPushToken are aliases of this pair.
     */
    public String getGcmDeviceId() {
        return prefs.getString("GCM_DEVICE_ID", "");
    }

    public void setGcmDeviceId(String gcmDeviceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GCM_DEVICE_ID", gcmDeviceId);
        editor.apply();
    }

    /**
     * Null until set. Several alias methods (getProfileImage, getAvatarUrl, getAvatarHref) read
     * this same key.
     */
    public String getUserAvatar() {
        return prefs.getString("USER_AVATAR", null);
    }

    /**
     * commit writes the url synchronously, so a read right after the call already sees it.
     */
    public void setUserAvatar(String imageUrl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_AVATAR", imageUrl);
        editor.commit();
    }

    public String getUserHeaderImage() {
        return prefs.getString("USER_HEADER_IMAGE", null);
    }

    public void setUserHeaderImage(String imageUrl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_HEADER_IMAGE", imageUrl);
        editor.commit();
    }

    public String getDisplayName() {
        return prefs.getString("DISPLAY_NAME", null);
    }

    public void setDisplayName(String displayName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DISPLAY_NAME", displayName);
        editor.apply();
    }

    /**
     * 0 means no start time is stored.
     */
    public Long getActiveWorkoutStartTime() {
        return prefs.getLong("ACTIVE_WORKOUT_START_TIME", 0);
    }

    /**
     * The Long is unboxed by putLong, so passing null throws NullPointerException. The same holds
     * for every Long and Boolean setter in this class.
     */
    public void setActiveWorkoutStartTime(Long workoutStartTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ACTIVE_WORKOUT_START_TIME", workoutStartTime);
        editor.apply();
    }

    /**
     * -1 marks that no active workout exists; isRecording relies on this marker.
     */
    public Long getActiveWorkoutDatabaseId() {
        return prefs.getLong("ACTIVE_WORKOUT_DATABASE_ID", -1);
    }

    public void setActiveWorkoutDatabaseId(Long workoutId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ACTIVE_WORKOUT_DATABASE_ID", workoutId);
        editor.apply();
    }

    /**
     * Returns the total paused time stored for the active workout, 0 when none is stored.
     */
    public Long getActiveWorkoutPauseDuration() {
        return prefs.getLong("ACTIVE_WORKOUT_PAUSE_DURATION", 0);
    }

    public void setActiveWorkoutPauseDuration(Long workoutPauseDuration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ACTIVE_WORKOUT_PAUSE_DURATION", workoutPauseDuration);
        editor.apply();
    }

    /**
     * No getter for this key is defined in this class.
     */
    public void setActiveWorkoutPreviousAltitude(Long previousAltitude) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ACTIVE_WORKOUT_PREVIOUS_ALTITUDE", previousAltitude);
        editor.apply();
    }

    /**
     * Returns a boxed Boolean, but getBoolean never gives null here, so callers can unbox safely.
     */
    public Boolean isActiveWorkoutPaused() {
        return prefs.getBoolean("ACTIVE_WORKOUT_PAUSED", false);
    }

    public void setActiveWorkoutPausedState(Boolean pausedState) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ACTIVE_WORKOUT_PAUSED", pausedState);
        editor.apply();
    }

    /**
     * Read together with the database id by isRecording.
     */
    public Boolean isActiveWorkoutStopped() {
        return prefs.getBoolean("ACTIVE_WORKOUT_STOPPED", false);
    }

    public void setActiveWorkoutStopped(Boolean stopped) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ACTIVE_WORKOUT_STOPPED", stopped);
        editor.apply();
    }

    /**
     * With no stored value, the default is computed at each read by
     * DateUtils2.getMillisDaysAgo(30), so it moves forward with time until a sync stores one.
     */
    public Long getWorkoutsLastSync() {
        return prefs.getLong("WORKOUTS_LAST_SYNC", DateUtils2.getMillisDaysAgo(30));
    }

    public void setWorkoutsLastSync(Long workoutsLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("WORKOUTS_LAST_SYNC", workoutsLastSync);
        editor.apply();
    }

    /**
     * Body, sleep, activities and achievements default to 0, unlike the 30-day default of
     * workouts, heart rates and others.
     */
    public Long getBodyLastSync() {
        return prefs.getLong("BODY_LAST_SYNC", 0L);
    }

    public void setBodyLastSync(Long bodyLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("BODY_LAST_SYNC", bodyLastSync);
        editor.apply();
    }

    public void setWeightsLastSync(Long weightsLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("WEIGHTS_LAST_SYNC", weightsLastSync);
        editor.apply();
    }

    public Long getHeartratesLastSync() {
        return prefs.getLong("HEARTRATES_LAST_SYNC", DateUtils2.getMillisDaysAgo(30));
    }

    public void setHeartratesLastSync(Long heartratesLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("HEARTRATES_LAST_SYNC", heartratesLastSync);
        editor.apply();
    }

    public Long getLifestyleLastSync() {
        return prefs.getLong("LIFESTYLE_LAST_SYNC", DateUtils2.getMillisDaysAgo(30));
    }

    public void setLifestyleLastSync(Long lifestyleLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LIFESTYLE_LAST_SYNC", lifestyleLastSync);
        editor.apply();
    }

    public Long getBloodworksLastSync() {
        return prefs.getLong("BLOODWORKS_LAST_SYNC", DateUtils2.getMillisDaysAgo(30));
    }

    public void setBloodworksLastSync(Long bloodworksLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("BLOODWORKS_LAST_SYNC", bloodworksLastSync);
        editor.apply();
    }

    /**
     * No getter for the BMI sync time is defined in this class, just as none exists for weights.
     */
    public void setBmisLastSync(Long bmisLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("BMIS_LAST_SYNC", bmisLastSync);
        editor.apply();
    }

    public Long getSleepLastSync() {
        return prefs.getLong("SLEEP_LAST_SYNC", 0);
    }

    public void setSleepLastSync(Long sleepLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("SLEEP_LAST_SYNC", sleepLastSync);
        editor.apply();
    }

    /**
     * All four keys must be present. The mail subscription key is not required, even though
     * clearRegistrationData removes it too.
     */
    public boolean hasRegistrationBodyData() {
        return prefs.contains("REGISTRATION_BODY_REQUEST_DOB")
                && prefs.contains("REGISTRATION_BODY_REQUEST_HEIGHT")
                && prefs.contains("REGISTRATION_BODY_REQUEST_SEX")
                && prefs.contains("REGISTRATION_WEIGHT_REQUEST_MASS");
    }

    /**
     * Height and mass are stored as text through String.valueOf and parsed back with
     * Double.valueOf in buildRegistrationRequests.
     */
    public void saveRegistrationRequests(BodyRequest bodyRequest, RegistrationWeightRequest weightRequest) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("REGISTRATION_BODY_REQUEST_DOB", bodyRequest.getDateOfBirth());
        editor.putString("REGISTRATION_BODY_REQUEST_HEIGHT", String.valueOf(bodyRequest.getHeight()));
        editor.putString("REGISTRATION_BODY_REQUEST_SEX", bodyRequest.getSex());
        editor.putString("REGISTRATION_WEIGHT_REQUEST_MASS", String.valueOf(weightRequest.getMass()));

        // apply, so the data is in memory at once for hasRegistrationBodyData even before the disk
        // write ends.
        editor.apply();
    }

    /**
     * Rebuilds the two requests saved at registration. It returns null when any of the four keys
     * is missing or a stored number cannot be parsed.
     */
    public Pair buildRegistrationRequests() {
        if (hasRegistrationBodyData()) {
            try {
                // One timestamp is taken once and shared, so the body and weight requests carry
                // the same time.
                final String time = DateUtils2.formatNow();
                final BodyRequest.BodyRequestBuilder bodyBuilder = new BodyRequest.BodyRequestBuilder();
                bodyBuilder.setDateOfBirth(prefs.getString("REGISTRATION_BODY_REQUEST_DOB", ""));
                // The "0" default is only used if the key vanished after hasRegistrationBodyData
                // checked it. A stored text that is not a number throws NumberFormatException.
                bodyBuilder.setHeight(Double.valueOf(prefs.getString("REGISTRATION_BODY_REQUEST_HEIGHT", "0")));
                bodyBuilder.setSex(prefs.getString("REGISTRATION_BODY_REQUEST_SEX", ""));
                bodyBuilder.setTime(time);
                final BodyRequest bodyRequest = bodyBuilder.build();
                final RegistrationWeightRequest.Builder weightBuilder = new RegistrationWeightRequest.Builder();
                weightBuilder.mass(Double.valueOf(prefs.getString("REGISTRATION_WEIGHT_REQUEST_MASS", "0")));
                // The weight's source is the app title from AppUtils.
                weightBuilder.source(AppUtils.getAppTitle());
                weightBuilder.time(time);
                final RegistrationWeightRequest weightRequest = weightBuilder.build();
                // The returned Pair is raw-typed: first is the BodyRequest, second the
                // RegistrationWeightRequest.
                return new Pair(bodyRequest, weightRequest);
            } catch (NumberFormatException e) {
                // A parse failure is logged and gives null, the same as when no data exists, so
                // callers cannot tell the two cases apart.
                Logger2.logException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Removes all four keys that hasRegistrationBodyData checks, so after this call it returns
     * false, and so does isAuthenticated.
     */
    public void clearRegistrationData() {
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("REGISTRATION_BODY_REQUEST_DOB");
        editor.remove("REGISTRATION_BODY_REQUEST_HEIGHT");
        editor.remove("REGISTRATION_BODY_REQUEST_SEX");
        editor.remove("REGISTRATION_WEIGHT_REQUEST_MASS");
        // The mail subscription choice goes in the same edit, so it is cleared together with the
        // body data.
        editor.remove("REGISTRATION_MAIL_SUBSCRIPTION");

        editor.apply();
    }

    /**
     * Stored as free text; this class has no getter for it.
     */
    public void setRegistrationMailSubscription(String subscription) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("REGISTRATION_MAIL_SUBSCRIPTION", subscription);
        editor.apply();
    }

    public Long getActivitiesLastSync() {
        return prefs.getLong("ACTIVITIES_LAST_SYNC", 0);
    }

    public void setActivitiesLastSync(Long activitiesLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ACTIVITIES_LAST_SYNC", activitiesLastSync);
        editor.apply();
    }

    /**
     * Removing the key makes the getter fall back to 0, so the next sync starts again from the
     * beginning.
     */
    public void removeActivitiesLastSync() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("ACTIVITIES_LAST_SYNC");
        editor.apply();
    }

    /**
     * 30-day default, computed at each read when the key is absent.
     */
    public Long getBloodPressureLastSync() {
        return prefs.getLong("BLOOD_PRESSURE_LAST_SYNC", DateUtils2.getMillisDaysAgo(30));
    }

    public void setBloodPressureLastSync(Long bloodPressureLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("BLOOD_PRESSURE_LAST_SYNC", bloodPressureLastSync);
        editor.apply();
    }

    public Long getAchievementsLastSync() {
        return prefs.getLong("ACHIEVEMENTS_LAST_SYNC_KEY", 0L);
    }

    public void setAchievementsLastSync(Long achievementsLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ACHIEVEMENTS_LAST_SYNC_KEY", achievementsLastSync);
        editor.apply();
    }

    /**
     * Removes the key, so getAchievementsLastSync falls back to 0.
     */
    public void removeAchievementsLastSync() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("ACHIEVEMENTS_LAST_SYNC_KEY");
        editor.apply();
    }

    /**
     * 30-day default, as with the other date-based sync keys.
     */
    public Long getNutritionLastSync() {
        return prefs.getLong("NUTRITION_LAST_SYNC", DateUtils2.getMillisDaysAgo(30));
    }

    public void setNutritionLastSync(Long nutritionLastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("NUTRITION_LAST_SYNC", nutritionLastSync);
        editor.apply();
    }

    /**
     * One-way flag: this class sets it to true only, and only clearAll removes it.
     */
    public void markDeviceTypeUpdated() {
        prefs.edit().putBoolean("IS_DEVICE_TYPE_UPDATED", true).apply();
    }

    public boolean isDeviceTypeUpdated() {
        return prefs.getBoolean("IS_DEVICE_TYPE_UPDATED", false);
    }

    /**
     * Null scores are stored as -1, and the getters turn -1 back into null. A real score of -1
     * would therefore read back as null.
     */
    public void saveHsValues(Integer hsLifestyle, Integer hsBody, Integer hsFeelings) {
        SharedPreferences.Editor editor = prefs.edit();
        // The ternary keeps null away from putInt, whose int parameter would throw on unboxing
        // null.
        editor.putInt("HS_VALUE_LIFESTYLE", hsLifestyle == null ?
                -1
                :
                hsLifestyle
        );
        editor.putInt("HS_VALUE_BODY", hsBody == null ?
                -1
                :
                hsBody
        );
        editor.putInt("HS_VALUE_FEELINGS", hsFeelings == null ?
                -1
                :
                hsFeelings
        );
        editor.apply();
    }

    /**
     * Same -1-for-null encoding as saveHsValues, applied to six float subscores.
     */
    public void saveHsSubscores(Float movement, Float nutrition, Float indulgences, Float stress, Float sleep, Float mindfulness) {
        SharedPreferences.Editor editor = prefs.edit();
        // An int -1 in the float ternary is widened to -1.0f, which matches the -1 default and
        // comparison in getSubscores.
        editor.putFloat("HS_VALUE_MOVEMENT", movement == null ?
                -1
                :
                movement
        );
        editor.putFloat("HS_VALUE_NUTRITION", nutrition == null ?
                -1
                :
                nutrition
        );
        editor.putFloat("HS_VALUE_INDULGENCES", indulgences == null ?
                -1
                :
                indulgences
        );
        editor.putFloat("HS_VALUE_STRESS", stress == null ?
                -1
                :
                stress
        );
        editor.putFloat("HS_VALUE_SLEEP", sleep == null ?
                -1
                :
                sleep
        );
        editor.putFloat("HS_VALUE_MINDFULNESS", mindfulness == null ?
                -1
                :
                mindfulness
        );
        editor.apply();
    }

    /**
     * Rebuilds Subscores from the six stored floats, turning -1 or an absent key into null.
     */
    public Subscores getSubscores() {
        float rawValue = prefs.getFloat("HS_VALUE_MOVEMENT", -1);
        // Example: a stored 0.75f stays 0.75f, while a stored or default -1f becomes null.
        Float movementScore = rawValue == -1 ? null : rawValue;
        rawValue = prefs.getFloat("HS_VALUE_NUTRITION", -1);
        Float nutritionScore = rawValue == -1 ? null : rawValue;
        rawValue = prefs.getFloat("HS_VALUE_INDULGENCES", -1);
        Float indulgencesScore = rawValue == -1 ? null : rawValue;
        rawValue = prefs.getFloat("HS_VALUE_STRESS", -1);
        Float stressScore = rawValue == -1 ? null : rawValue;
        rawValue = prefs.getFloat("HS_VALUE_SLEEP", -1);
        Float sleepScore = rawValue == -1 ? null : rawValue;
        rawValue = prefs.getFloat("HS_VALUE_MINDFULNESS", -1);
        Float mindfulnessScore = rawValue == -1 ? null : rawValue;
        // The constructor order differs from the save order: movement, nutrition, a third slot
        // always passed null, sleep, stress, indulgences, mindfulness.
        return new Subscores(
                movementScore,
                nutritionScore,
                null,
                sleepScore,
                stressScore,
                indulgencesScore,
                mindfulnessScore
        );
    }

    /**
     * Ids of the dashboard items in the order the user keeps them (see saveDashboardItemsOrder).
     */
    public List<Integer> getTodayItemIdsOrder() {
        // Unchecked cast of the raw list; getDashboardItemsOrder only ever adds Integer values, so
        // the cast holds.
        return (List<Integer>) getDashboardItemsOrder();
    }

    /**
     * Boxed alias of isHsLocked.
     */
    public Boolean isHsLockedFlag() {
        return isHsLocked();
    }

    /**
     * Boxed alias of isHsValid.
     */
    public Boolean getHsValidFlag() {
        return isHsValid();
    }

    /**
     * The stored movement score, or null when none is stored (-1 marker, as in getSubscores).
     */
    public Float getHsValueMovement() {
        float rawValue = prefs.getFloat("HS_VALUE_MOVEMENT", -1);
        return rawValue == -1 ? null : rawValue;
    }

    /**
     * Alias of getSubscores, built fresh from storage on each call.
     */
    public Subscores getHsSubscoresValues() {
        return getSubscores();
    }

    /**
     * Stores the health score text shown on the wheel; null removes it (a locked score is not kept).
     */
    public void setHealthScore(String healthScore) {
        setHsValue(healthScore);
    }

    /**
     * The int scores use the same -1 marker as the subscores: -1 or an absent key gives null.
     */
    public Integer getHsValueLifestyle() {
        int value = prefs.getInt("HS_VALUE_LIFESTYLE", -1);
        return value != -1 ?
                value
                :
                null;
    }

    public Integer getHsValueFeelings() {
        int value = prefs.getInt("HS_VALUE_FEELINGS", -1);
        return value != -1 ?
                value
                :
                null;
    }

    public Integer getHsValueBody() {
        int value = prefs.getInt("HS_VALUE_BODY", -1);
        return value != -1 ?
                value
                :
                null;
    }

    /**
     * The health score text as stored by setHsValue or setHealthScore, null when absent.
     */
    public String getHsValue() {
        return prefs.getString("HS_VALUE", null);
    }

    public void setHsValue(String hsValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HS_VALUE", hsValue);
        editor.apply();
    }

    /**
     * isInitialAssessmentAvailable returns the negation of this flag.
     */
    public boolean isHsValid() {
        return prefs.getBoolean("HS_VALID_FLAG", false);
    }

    /**
     * Read directly and through isHsLockedFlag.
     */
    public boolean isHsLocked() {
        return prefs.getBoolean("HS_LOCKED_FLAG", false);
    }

    /**
     * Unboxes the Boolean, so null throws NullPointerException.
     */
    public void setHsLocked(Boolean hsLocked) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("HS_LOCKED_FLAG", hsLocked);
        editor.apply();
    }

    public void setHsValid(Boolean hsValid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("HS_VALID_FLAG", hsValid);
        editor.apply();
    }

    /**
     * Returns a boxed flag that defaults to false.
     */
    public Boolean isRequestingPermissions() {
        return prefs.getBoolean("IS_REQUESTING_PERMISSIONS", false);
    }

    public void setRequestingPermissions(Boolean isRequestingPermissions) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_REQUESTING_PERMISSIONS", isRequestingPermissions);
        editor.apply();
    }

    /**
     * The permission-denial flags each use their own key and default to false.
     */
    public Boolean isLocationPermissionDenied() {
        return prefs.getBoolean("IS_LOCATION_PERMISSIONS_DENIAL", false);
    }

    public void setLocationPermissionDenied(Boolean isLocationPermissionDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_LOCATION_PERMISSIONS_DENIAL", isLocationPermissionDenial);
        editor.apply();
    }

    public Boolean isCameraPermissionDenied() {
        return prefs.getBoolean("IS_CAMERA_PERMISSIONS_DENIAL", false);
    }

    public void setCameraPermissionDenied(Boolean isCameraPermissionDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_CAMERA_PERMISSIONS_DENIAL", isCameraPermissionDenial);
        editor.apply();
    }

    public Boolean isCameraStoragePermissionDenied() {
        return prefs.getBoolean("IS_CAMERA_WITH_STORAGE_PERMISSIONS_DENIAL_KEY", false);
    }

    public void setCameraStoragePermissionDenied(Boolean isCameraWithStoragePermissionDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_CAMERA_WITH_STORAGE_PERMISSIONS_DENIAL_KEY", isCameraWithStoragePermissionDenial);
        editor.apply();
    }

    public Boolean isStoragePermissionDenied() {
        return prefs.getBoolean("IS_STORAGE_PERMISSIONS_DENIAL", false);
    }

    public void setStoragePermissionDenied(Boolean isStoragePermissionDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_STORAGE_PERMISSIONS_DENIAL", isStoragePermissionDenial);
        editor.apply();
    }

    public Boolean isActivityRecognitionDenied() {
        return prefs.getBoolean("IS_ACTIVITY_RECOGNITION_PERMISSIONS_DENIAL_KEY", false);
    }

    public void setActivityRecognitionDenied(Boolean isActivityRecognitionPermissionDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_ACTIVITY_RECOGNITION_PERMISSIONS_DENIAL_KEY", isActivityRecognitionPermissionDenial);
        editor.apply();
    }

    /**
     * Key per permission name, such as PERMISSION_ALREADY_ASKED_ followed by the name, so each
     * permission is tracked on its own.
     */
    public boolean isPermissionAlreadyAsked(String permission) {
        // Returns false until setPermissionAlreadyAsked runs for the same name.
        return prefs.getBoolean("PERMISSION_ALREADY_ASKED_" + permission, false);
    }

    /**
     * Only ever writes true; only clearAll resets it.
     */
    public void setPermissionAlreadyAsked(String permission) {
        prefs.edit().putBoolean("PERMISSION_ALREADY_ASKED_" + permission, true).apply();
    }

    /**
     * -1 means no count is stored.
     */
    public int getZeroStepsCount() {
        return prefs.getInt("ZERO_STEPS_COUNT", -1);
    }

    /**
     * commit writes synchronously, unlike the apply used for STEPS_COUNT.
     */
    public void setZeroStepsCount(int zeroStepsCount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ZERO_STEPS_COUNT", zeroStepsCount);
        editor.commit();
    }

    /**
     * Adds one address to the stored set of devices.
     */
    public void setBtDevices(String deviceAddress) {
        // SharedPreferences hands back its own internal set, so the code copies it before changing
        // it; writing to that instance directly can leave stored and in-memory values out of step.
        Set<String> btDevices = prefs.getStringSet("BT_DEVICES", null);
        if (btDevices == null) {
            btDevices = new HashSet<>();
        } else {
            // The set returned by SharedPreferences must not be modified
            btDevices = new HashSet<>(btDevices);
        }
        // HashSet.add already ignores duplicates, so adding the same address twice leaves the set
        // unchanged.
        if (!btDevices.contains(deviceAddress)) {
            btDevices.add(deviceAddress);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Storing a new set instance makes the editor see a changed value.
        editor.putStringSet("BT_DEVICES", btDevices);
        editor.commit();
    }

    /**
     * No stored set means nothing to remove, and then nothing is written.
     */
    public void removeBtDevices(String deviceAddress) {
        Set<String> btDevices = prefs.getStringSet("BT_DEVICES", null);
        // Copies the set before removing, for the same reason as in setBtDevices.
        if (btDevices != null) {
            // The set returned by SharedPreferences must not be modified
            btDevices = new HashSet<>(btDevices);
            btDevices.remove(deviceAddress);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("BT_DEVICES", btDevices);
            editor.commit();
        }
    }

    /**
     * May return the set owned by SharedPreferences itself, so callers must not modify it. When
     * the key is absent it returns a new empty set.
     */
    public Set getBtDevices() {
        Set<String> devices = prefs.getStringSet("BT_DEVICES", null);
        if (devices != null) {
            return devices;
        }
        return new HashSet();
    }

    /**
     * Returns commit's result, so a caller can tell whether the write reached disk.
     */
    public boolean setHeartRateMonitor(String heartRateMonitor) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HEART_RATE_MONITOR", heartRateMonitor);
        return editor.commit();
    }

    /**
     * Null until a monitor is chosen. The value is free text, not checked against
     * HeartRateMonitor.
     */
    public String getHeartRateMonitor() {
        return prefs.getString("HEART_RATE_MONITOR", null);
    }

    public boolean isTermsOfUseAccepted() {
        // When AppSettings says terms are not required, this is true whatever is stored.
        return !AppSettings.isTermsOfUseRequired() || prefs.getBoolean("TERMS_OF_USE_ACCEPTED", false);
    }

    /**
     * Read directly and through isBrivafenAccepted.
     */
    public boolean areBrivafenAccepted() {
        return prefs.getBoolean("BRIVAFEN_ACCEPTED", false);
    }

    public void setTermsOfUseAccepted(boolean termsOfUseAccepted) {
        prefs.edit().putBoolean("TERMS_OF_USE_ACCEPTED", termsOfUseAccepted).apply();
    }

    public void setBrivafenAccepted(boolean stipulationAccepted) {
        prefs.edit().putBoolean("BRIVAFEN_ACCEPTED", stipulationAccepted).apply();
    }

    /**
     * 0 means no legal check has been recorded yet.
     */
    public long getLastLegalCheckTime() {
        return prefs.getLong("LAST_LEGAL_CHECK_TIME", 0L);
    }

    /**
     * Synchronous commit.
     */
    public void setLastLegalCheckTime(long time) {
        prefs.edit().putLong("LAST_LEGAL_CHECK_TIME", time).commit();
    }

    public void setLegalFieldsChecked(boolean areFieldsChecked) {
        prefs.edit().putBoolean("LEGAL_FIELDS_CHECKED", areFieldsChecked).commit();
    }

    /**
     * Defaults to false.
     */
    public boolean isTemporaryPostsAllowed() {
        return prefs.getBoolean("IS_TEMPORARY_POSTS_ALLOWED", false);
    }

    public void setTemporaryPostsAllowed(boolean isTemporaryPostsAllowed) {
        prefs.edit().putBoolean("IS_TEMPORARY_POSTS_ALLOWED", isTemporaryPostsAllowed).apply();
    }

    /**
     * 0 means no expiration date is known.
     */
    public long getLastKnownSubscriptionExpirationDate() {
        return prefs.getLong("LAST_KNOWN_SUBSCRIPTION_EXPIRATION_DATE", 0L);
    }

    public void setLastKnownSubscriptionExpirationDate(long lastKnownSubscriptionExpirationDate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LAST_KNOWN_SUBSCRIPTION_EXPIRATION_DATE", lastKnownSubscriptionExpirationDate);
        editor.apply();
    }

    /**
     * Listed in isNavigationKey, so a change to it concerns the bottom navigation.
     */
    public boolean hasShopLink() {
        return getPreferences().getBoolean("SHOP_LINK_EXISTS", false);
    }

    public void setShopLinkExists(boolean exists) {
        getPreferences().edit().putBoolean("SHOP_LINK_EXISTS", exists).commit();
    }

    /**
     * The argument is only the fallback for when nothing is stored; it is not compared or saved.
     */
    public int getLastBootCount(int bootCount) {
        return prefs.getInt("LAST_BOOT_COUNT", bootCount);
    }

    public void setLastBootCount(int lastBootCount) {
        prefs.edit().putInt("LAST_BOOT_COUNT", lastBootCount).commit();
    }

    /**
     * Same pattern as getLastBootCount: the argument is the default.
     */
    public int getStepServiceBootCount(int bootCount) {
        return prefs.getInt("STEP_SERVICE_BOOT_COUNT", bootCount);
    }

    public void setStepServiceBootCount(int stepServiceBootCount) {
        prefs.edit().putInt("STEP_SERVICE_BOOT_COUNT", stepServiceBootCount).commit();
    }

    /**
     * 0 when no count is stored.
     */
    public int getStepsCount() {
        return prefs.getInt("STEPS_COUNT", 0);
    }

    public void setStepsCount(int stepsCount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("STEPS_COUNT", stepsCount);
        editor.apply();
    }

    /**
     * Start of the step counting window; 0 when unset.
     */
    public void setStepsStartTimestamp(long timestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("STEPS_START_TIMESTAMP_KEY", timestamp);
        editor.apply();
    }

    public long getStepsStartTimestamp() {
        return prefs.getLong("STEPS_START_TIMESTAMP_KEY", 0);
    }

    public void setStepsEndTimestamp(long timestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("STEPS_END_TIMESTAMP_KEY", timestamp);
        editor.apply();
    }

    /**
     * End of the step counting window.
     */
    public long getStepsEndTimestamp() {
        // When the key is absent, the default is the current time at each read, so an unset end
        // always means now.
        return prefs.getLong("STEPS_END_TIMESTAMP_KEY", System.currentTimeMillis());
    }

    /**
     * isLoggedOut and isLogoutPending read this same flag.
     */
    public boolean isUserLogout() {
        return prefs.getBoolean("IS_USER_LOGOUT", false);
    }

    public void setUserLogout(boolean isUserLogout) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_USER_LOGOUT", isUserLogout);
        editor.apply();
    }

    /**
     * Stores the answers as a JSON string; this class has no reader for it.
     */
    public void saveQualityOfLifeAnswers(Feelings feelings) {
        // Builds a new Gson for this call instead of using the shared one;
        // toJsonTree(...).toString() gives the same JSON text as toJson.
        String answersJson = new GsonBuilder().create().toJsonTree(feelings).toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ANSWERS_QUALITY_OF_LIFE", answersJson);
        editor.apply();
    }

    /**
     * Stores both the full list of languages and the default one chosen from it.
     */
    public void saveLanguages(List isoCodes) {
        AppLog.log("Put languages into SharedPreferences (cached). Default locale: " + LocaleUtils.getSystemLocale());
        // The preferred default comes from the app's language_iso_default string resource.
        String defaultIso = TrackerApplication.getInstance().getString(R.string.language_iso_default);
        String languageIso = null;
        // Example: a list [x, y] where y equals that resource gives y. Without a match the first
        // element x is used, and an empty list gives null.
        if (isoCodes.contains(defaultIso)) {
            languageIso = defaultIso;
        } else if (isoCodes.size() > 0) {
            languageIso = (String) isoCodes.get(0);
        }
        // Putting null here removes DEFAULT_LANGUAGE_ISO_KEY, so getDefaultLanguageIso then
        // returns null.
        getPreferences().edit().putString("DEFAULT_LANGUAGE_ISO_KEY", languageIso).apply();
        AppLog.log("Put default language code into SharedPreferences " + languageIso);
        // The full list goes to its own key as JSON, which getLanguages reads back.
        putJson("LANGUAGE_ISO_JSON_KEY", isoCodes);
    }

    /**
     * Removes only LANGUAGE_ISO_KEY; the default language and the language list keys stay.
     */
    public void removeLanguageIso() {
        // The contains check skips the edit when there is nothing to remove.
        if (prefs.contains("LANGUAGE_ISO_KEY")) {
            prefs.edit().remove("LANGUAGE_ISO_KEY").apply();
        }
    }

    /**
     * Several aliases read this key (getCurrentActivityKey, getActivityId, getSpeedUnitKey,
     * getSplitType).
     */
    public String getLastWorkoutActivity() {
        // The default is the first WorkoutActivity constant's name, "walking", so reordering the
        // enum changes it.
        return prefs.getString("LAST_WORKOUT_ACTIVITY_KEY", WorkoutActivity.values()[0].toString());
    }

    public void setLastWorkoutActivity(String workoutActivity) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LAST_WORKOUT_ACTIVITY_KEY", workoutActivity);
        editor.apply();
    }

    /**
     * Defaults to false, unfolded.
     */
    public boolean isWheelFolded() {
        return prefs.getBoolean("WHEEL_FOLDED", false);
    }

    public void setWheelFolded(Boolean isWheelFolded) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("WHEEL_FOLDED", isWheelFolded);
        editor.apply();
    }

    /**
     * Defaults to false.
     */
    public Boolean getAutomaticStepCounterPrompt() {
        return prefs.getBoolean("AUTOMATIC_STEP_COUNTER_PROMPT", false);
    }

    public void setAutomaticStepCounterPrompt(Boolean isAutomaticStepCounterPrompt) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AUTOMATIC_STEP_COUNTER_PROMPT", isAutomaticStepCounterPrompt);
        editor.apply();
    }

    /**
     * isTrackerEnabled, isStepTrackingEnabled and getAutomaticStepCounter all derive from this
     * flag.
     */
    public Boolean getAutomaticStepCounterMode() {
        return prefs.getBoolean("AUTOMATIC_STEP_COUNTER_MODE", false);
    }

    public void setAutomaticStepCounterMode(Boolean isAutomaticStepCounterMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AUTOMATIC_STEP_COUNTER_MODE", isAutomaticStepCounterMode);
        editor.apply();
    }

    /**
     * Light mode defaults to true.
     */
    public Boolean isMapsLightMode() {
        return prefs.getBoolean("MAPS_LIGHT_MODE", true);
    }

    public void setMapsLightMode(Boolean isMapsLightMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("MAPS_LIGHT_MODE", isMapsLightMode);
        editor.apply();
    }

    /**
     * Splits default to shown.
     */
    public Boolean getShowSplitsOnMap() {
        return prefs.getBoolean("SHOW_SPLITS_ON_MAP", true);
    }

    public void setShowSplitsOnMap(Boolean showSplitsOnMap) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SHOW_SPLITS_ON_MAP", showSplitsOnMap);
        editor.apply();
    }

    public Boolean getKeepDisplayOn() {
        return prefs.getBoolean("KEEP_DISPLAY_ON", false);
    }

    public void setKeepDisplayOn(Boolean keepDisplayOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEEP_DISPLAY_ON", keepDisplayOn);
        editor.apply();
    }

    /**
     * Like getBtDevices, this may return the set that SharedPreferences owns, so callers must copy
     * it before changing it.
     */
    public Set getRecentBrivafen() {
        // The default set is new on every call when the key is absent.
        return prefs.getStringSet("RECENT_BRIVAFEN_KEY", new HashSet<String>());
    }

    /**
     * Stores the given set as it is; callers should pass a fresh set rather than the one returned
     * by the getter.
     */
    public void setRecentBrivafen(Set recentBrivafen) {
        prefs.edit().putStringSet("RECENT_BRIVAFEN_KEY", recentBrivafen).apply();
    }

    /**
     * Read by enum name. Without a stored value and with Google Maps disabled in AppSettings, the
     * default is an empty string, which MapProvider.valueOf does not accept, so a value must be
     * stored first.
     */
    public MapProvider getMapService() {
        return MapProvider.valueOf(
                prefs.getString(
                        "MAP_SERVICE",
                        AppSettings.isGoogleMapsEnabled() ?
                                MapProvider.GOOGLE_MAPS.name()
                                : ""
                )
        );
    }

    /**
     * Stores name(), which is what the getter's valueOf expects.
     */
    public void setMapService(MapProvider mapsService) {
        prefs.edit().putString("MAP_SERVICE", mapsService.name()).apply();
    }

    /**
     * Removes every key synchronously, including the cockpit layout, but the static cockpitLayout
     * map in memory keeps its entries.
     */
    public void clearAll() {
        // After this, getters return their defaults; getSessionId, for example, makes a new id on
        // its next call.
        getPreferences().edit().clear().commit();
    }

    /**
     * 0 when no pause time is stored.
     */
    public void setWorkoutLastPauseTime(Long workoutLastPausedTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("WORKOUT_LAST_PAUSE_TIME", workoutLastPausedTime);
        editor.apply();
    }

    public Long getWorkoutLastPauseTime() {
        return prefs.getLong("WORKOUT_LAST_PAUSE_TIME", 0);
    }

    public void setWorkoutActiveDuration(Long workoutActiveDuration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("WORKOUT_ACTIVE_DURATION", workoutActiveDuration);
        editor.apply();
    }

    public Long getWorkoutActiveDuration() {
        return prefs.getLong("WORKOUT_ACTIVE_DURATION", 0);
    }

    /**
     * Stores the set of activities whose GPS is turned off; isGpsTurnedOn reads this set.
     */
    public void setWorkoutActivitySet(Set workoutActivitySet) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY", workoutActivitySet);
        editor.apply();
    }

    /**
     * After removal, isGpsTurnedOn returns true for every activity.
     */
    public void removeWorkoutActivitySet() {
        getPreferences().edit().remove("WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY").apply();
    }

    /**
     * May return the set that SharedPreferences owns, so the add and remove methods below copy it
     * first.
     */
    public Set getWorkoutActivitySet() {
        return prefs.getStringSet("WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY", new HashSet<String>());
    }

    /**
     * Copy, add, store: the read and the write are separate steps, so two concurrent callers can
     * overwrite each other's change.
     */
    public void addWorkoutActivity(String workoutActivity) {
        // The copy keeps the stored instance unchanged, and storing a new instance makes the
        // editor see the change.
        Set workoutActivitySet = new HashSet(getWorkoutActivitySet());
        workoutActivitySet.add(workoutActivity);
        setWorkoutActivitySet(workoutActivitySet);
    }

    /**
     * Removing an activity that is not in the set still rewrites the same contents.
     */
    public void removeWorkoutActivity(String workoutActivity) {
        Set workoutActivitySet = new HashSet(getWorkoutActivitySet());
        workoutActivitySet.remove(workoutActivity);
        setWorkoutActivitySet(workoutActivitySet);
    }

    /**
     * Returns true when GPS is off for this activity; isGpsTurnedOn is its negation.
     */
    public boolean hasWorkoutActivity(String workoutActivity) {
        return getWorkoutActivitySet().contains(workoutActivity);
    }

    /**
     * An empty string means no seen time is stored.
     */
    public String getChallengesSeenTime() {
        return prefs.getString("challenges_seen_time", "");
    }

    public void setChallengesSeenTime(String seenTime) {
        getPreferences().edit().putString("challenges_seen_time", seenTime).commit();
    }

    /**
     * Null is stored as an empty string via CommonUtils.nullToEmptyString; this class has no
     * getter for it.
     */
    public void setArticlesLastSeenTime(String seenTime) {
        getPreferences().edit().putString("articles_last_seen_time", CommonUtils.nullToEmptyString(seenTime)).commit();
    }

    /**
     * Stores the ids in iteration order as a JSON array, for example [3,1,2].
     * getDashboardItemsOrder reads them back as ints.
     */
    public void saveDashboardItemsOrder(Collection trendUtilsTypeArrayList) {
        SharedPreferences.Editor edit = prefs.edit();

        JSONArray array = new JSONArray();

        // The elements go in as they are. Only values that read back as ints survive
        // getDashboardItemsOrder.
        for (Iterator iterator = trendUtilsTypeArrayList.iterator(); iterator.hasNext(); ) {
            array.put(iterator.next());
        }
        edit.putString("DASHBOARD_ITEMS_ORDER", array.toString());
        // The same edit marks the dashboard as changed by the user; isDashboardModified reads this
        // flag.
        edit.putBoolean("DASHBOARD_MODIFIED_FLAG_v2", true);
        edit.apply();

    }

    /**
     * Returns a new list each call, empty when nothing is stored or the text is not a JSON array.
     */
    public List getDashboardItemsOrder() {
        List integers = new ArrayList<>();
        // An empty default lets the isEmpty check skip parsing when the key is absent.
        String itemsOrder = prefs.getString("DASHBOARD_ITEMS_ORDER", "");

        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(itemsOrder)) {
            try {
                JSONArray array = new JSONArray(itemsOrder);

                for (int i = 0, num = array.length(); i < num; i++) {
                    // getInt throws JSONException for an entry it cannot read as an int. Entries
                    // read before that one stay in the list.
                    int integer = array.getInt(i);
                    integers.add(integer);
                }
            } catch (JSONException e) {
                // Example: [4,"x",7] logs the exception and returns [4].
                Logger2.logException(e);
            }
        }
        return integers;
    }

    /**
     * Stores only each challenge's id, in iteration order. Every element must be a SocialChallenge
     * or the cast throws.
     */
    public void saveChallengesOrder(Collection challengesArrayList) {
        SharedPreferences.Editor edit = prefs.edit();

        JSONArray array = new JSONArray();

        for (Iterator iterator = challengesArrayList.iterator(); iterator.hasNext(); ) {
            // The raw Collection is cast element by element, so a wrong type fails during the
            // loop, before anything is stored.
            array.put(((SocialChallenge) iterator.next()).getId());
        }
        edit.putString("DASHBOARD_CHALLENGES_ORDER", array.toString());
        edit.apply();

    }

    /**
     * Returns the challenge ids as strings, in stored order.
     */
    public List getDashboardChallengesOrder() {
        List ids = new ArrayList<>();
        String itemsOrder = prefs.getString("DASHBOARD_CHALLENGES_ORDER", "");

        if (!TextUtils.isEmpty(itemsOrder)) {
            try {
                JSONArray array = new JSONArray(itemsOrder);

                for (int i = 0, num = array.length(); i < num; i++) {
                    // JSONArray.getString turns numeric ids into their text form, so numbers and
                    // strings both come back as strings.
                    String integer = array.getString(i);
                    // The null check guards the add, so only non-null ids end up in the list.
                    if (integer != null) ids.add(integer);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return ids;
    }

    /**
     * Same scheme as saveChallengesOrder, with NotificationDatum ids under the goals key.
     */
    public void saveGoalsOrder(Collection notificationDatumArrayList) {
        SharedPreferences.Editor edit = prefs.edit();

        JSONArray array = new JSONArray();

        for (Iterator iterator = notificationDatumArrayList.iterator(); iterator.hasNext(); ) {
            // Every element must be a NotificationDatum, or the cast throws before the edit is
            // applied.
            array.put(((NotificationDatum) iterator.next()).getId());
        }
        edit.putString("DASHBOARD_GOALS_ORDER", array.toString());
        edit.apply();

    }

    /**
     * Same parsing as getDashboardChallengesOrder; a bad entry stops the loop and keeps the ids
     * read before it.
     */
    public List getDashboardGoalsOrder() {
        List ids = new ArrayList<>();
        String itemsOrder = prefs.getString("DASHBOARD_GOALS_ORDER", "");

        if (!TextUtils.isEmpty(itemsOrder)) {
            try {
                JSONArray array = new JSONArray(itemsOrder);

                for (int i = 0, num = array.length(); i < num; i++) {
                    String integer = array.getString(i);
                    if (integer != null) ids.add(integer);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return ids;
    }

    /**
     * Set to true by saveDashboardItemsOrder. No code in this class writes false, so only clearAll
     * resets it.
     */
    public boolean isDashboardModified() {
        return prefs.getBoolean("DASHBOARD_MODIFIED_FLAG_v2", false);
    }

    /**
     * Null means no signed-in user. isValid, hasLegacyAccount, hasSyncAccount and isAuthenticated
     * all test this for null.
     */
    public String getUserId() {
        return prefs.getString("USER_ID", null);
    }

    /**
     * commit writes synchronously, so a read of the id right after the call already sees it.
     */
    public void setUserId(String userId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_ID", userId);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, because Gson returns null for null input. A
     * ClassCastException or JsonSyntaxException thrown while reading is logged and also turns into null, so
     * callers must handle null.
     */
    private <T> T readJson(String key, TypeToken<T> type) {
        final T result;
        try {
            String jsonString = getPreferences().getString(key, null);
            result = getGson().fromJson(jsonString, type.getType());
        } catch (ClassCastException | JsonSyntaxException e) {
            Logger2.logException(e);
            return null;
        }
        return result;
    }

    /**
     * Serializes with the shared Gson and stores the text. readJson reads it back with the
     * matching TypeToken.
     */
    private void putJson(String key, Object object) {
        // A null object becomes the JSON text "null", not a removed key.
        final String jsonString = getGson().toJson(object);

        getPreferences().edit().putString(key, jsonString).apply();

    }

    /**
     * Gives callers direct access to the shared preferences, for example to register change
     * listeners.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Null when no languages were saved, or when the stored text does not parse as a list of
     * strings.
     */
    public List getLanguages() {
        AppLog.log("Get languages from SharedPreferences (cached). Default locale: " + LocaleUtils.getSystemLocale());
        // The anonymous TypeToken subclass keeps the List<String> element type at runtime, so Gson
        // builds a list of strings.
        return readJson("LANGUAGE_ISO_JSON_KEY", new TypeToken<List<String>>() {
        });
    }

    /**
     * Writes the static map as a JSON object keyed by metric name, for example
     * {"speed":0,"ascent":1}.
     */
    public void saveCockpitLayout() {
        JSONObject jObj = new JSONObject();
        // Iterates the static map itself; entries added by any instance are included.
        for (Object entry : cockpitLayout.entrySet()) {
            // Unchecked cast of the raw entry; only CockpitMetric keys and Integer values are
            // expected.
            Map.Entry<CockpitMetric, Integer> mapEntry = (Map.Entry<CockpitMetric, Integer>) entry;
            try {
                // JSONObject.put with a null value removes the name, so a metric whose slot is
                // null is left out of the stored layout.
                jObj.put(mapEntry.getKey().name(), mapEntry.getValue());
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        String objstr = jObj.toString();
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites the whole stored layout; no metric is merged with the previous text.
        editor.putString("COCKPIT_LAYOUT_VALUES", objstr);
        editor.apply();

    }

    // Other names under which screens read and write the settings above.

    public boolean usesImperialUnits() {
        // The imperial aliases below all return the same result as isImperial; usesMetricUnits
        // returns its negation.
        return isImperial();
    }

    public boolean isImperialUnits() {
        return isImperial();
    }

    public boolean useImperialUnits() {
        return isImperial();
    }

    public boolean isUnitMiles() {
        return isImperial();
    }

    public boolean isImperialHeight() {
        return isImperial();
    }

    public boolean usesMetricUnits() {
        return !isImperial();
    }

    // its callers (WeightEntryAdapter) take this flag as the imperial choice: lb and the lb limits
    public boolean isMetric() {
        // Same result as isImperial, not its negation.
        return isImperial();
    }

    /**
     * Aliases of getActiveWorkoutDatabaseId; -1 means no active workout.
     */
    public Long getCurrentWorkoutId() {
        return getActiveWorkoutDatabaseId();
    }

    public Long getWorkoutId() {
        return getActiveWorkoutDatabaseId();
    }

    /**
     * Aliases of the active workout's start time and pause duration, with defaults of 0.
     */
    public Long getStartTime() {
        return getActiveWorkoutStartTime();
    }

    public Long getPausedDuration() {
        return getActiveWorkoutPauseDuration();
    }

    /**
     * The primitive boolean is boxed for setActiveWorkoutPausedState, so null cannot reach it from
     * here.
     */
    public void setActiveWorkoutPaused(boolean paused) {
        setActiveWorkoutPausedState(paused);
    }

    /**
     * A workout is being recorded from when it gets its database id until it is stopped.
     */
    public boolean isRecording() {
        // Example: id 42 and not stopped gives true. Id -1, or a stopped flag of true, gives
        // false.
        return getActiveWorkoutDatabaseId() != -1 && !Boolean.TRUE.equals(isActiveWorkoutStopped());
    }

    /**
     * Alias of getLastWorkoutActivity, defaulting to "walking".
     */
    public String getCurrentActivityKey() {
        return getLastWorkoutActivity();
    }

    public String getActivityId() {
        return getLastWorkoutActivity();
    }

    public String getSpeedUnitKey() {
        return getLastWorkoutActivity();
    }

    public void setSelectedActivityKey(String activityKey) {
        setLastWorkoutActivity(activityKey);
    }

    /**
     * Boolean.TRUE.equals is false for null as well as false, so a missing flag means off.
     */
    public boolean isKeepScreenOn() {
        return Boolean.TRUE.equals(getKeepDisplayOn());
    }

    public boolean isSplitsEnabled() {
        return Boolean.TRUE.equals(getShowSplitsOnMap());
    }

    public boolean isBrivafenAccepted() {
        return areBrivafenAccepted();
    }

    public boolean hasEarningModels() {
        return isEarningModelsExist();
    }

    /**
     * Null counts as false, because only Boolean.TRUE passes the equals check.
     */
    public void setHasEarningModels(Boolean hasEarningModels) {
        // Delegates to setEarningModelsExist, so the write is a synchronous commit.
        setEarningModelsExist(Boolean.TRUE.equals(hasEarningModels));
    }

    public boolean isEarningModelsInitialLoad() {
        return isEarningModelsFirstCheck();
    }

    public void setEarningModelsInitialLoad(boolean initialLoad) {
        setEarningModelsFirstCheck(initialLoad);
    }

    public boolean isGreetingPending() {
        return shouldShowGreeting();
    }

    public void setGreetingPending(boolean pending) {
        setShowGreetingView(pending);
    }

    /**
     * Stores the token under GCM_DEVICE_ID with apply.
     */
    public void setPushToken(String token) {
        setGcmDeviceId(token);
    }

    /** The user whose workout details a card opens: the signed-in user, like getUserId. */
    public String getDetailsConfig() {
        return getUserId();
    }

    /** The avatar url shown on the user's own workout cards, like getUserAvatar. */
    public String getProfileImage() {
        return getUserAvatar();
    }

    /** The text the user set for their workout cards; null until set. */
    public String getMoveDescription() {
        // Null until setMoveDescription stores a value.
        return prefs.getString("MOVE_DESCRIPTION", null);
    }

    /**
     * Storing null removes the key, so the getter returns null again.
     */
    public void setMoveDescription(String description) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MOVE_DESCRIPTION", description);
        editor.apply();
    }

    public String getAvatarUrl() {
        return getUserAvatar();
    }

    public void setAvatarUrl(String url) {
        setUserAvatar(url);
    }

    public String getHeaderUrl() {
        return getUserHeaderImage();
    }

    public void setHeaderUrl(String url) {
        setUserHeaderImage(url);
    }

    /**
     * Alias of getHsValue.
     */
    public String getScore() {
        return getHsValue();
    }

    public String getChallengesShowTime() {
        return getChallengesSeenTime();
    }

    public void setChallengeSeenTime(String seenTime) {
        setChallengesSeenTime(seenTime);
    }

    public void saveUserId(String userId) {
        setUserId(userId);
    }

    public boolean isLoggedOut() {
        return isUserLogout();
    }

    /**
     * Alias of buildRegistrationRequests; null when the data is incomplete or unparsable.
     */
    public Pair getRegistrationRequests() {
        return buildRegistrationRequests();
    }

    public void clearRegistration() {
        clearRegistrationData();
    }

    /**
     * Drops the registration data kept while a registration was pending.
     */
    public void clearPendingRegistration() {
        clearRegistrationData();
        // Writes false to REGISTRATION_PENDING, the key that setRegistrationPending also writes.
        setPendingRegistration(false);
    }

    /**
     * Whether a change of this preference changes what the bottom navigation offers.
     */
    public boolean isNavigationKey(String key) {
        // Covers the three flags that decide the navigation entries: earning models, wellbeing
        // link and shop link.
        return isEarningModelsKey(key) || "WELLBEING_LINK_EXISTS".equals(key) || "SHOP_LINK_EXISTS".equals(key);
    }

    /**
     * The step tracker is on when automatic step counting is.
     */
    public boolean isTrackerEnabled() {
        // Null-safe unboxing; the step counter mode defaults to false.
        return Boolean.TRUE.equals(getAutomaticStepCounterMode());
    }

    /**
     * Step counting needs the activity-recognition permission unless the user denied it.
     */
    public boolean needsActivityRecognition() {
        // Example: tracker on and no denial recorded gives true; tracker off always gives false.
        return isTrackerEnabled() && !Boolean.TRUE.equals(isActivityRecognitionDenied());
    }

    /**
     * Settings are valid once they belong to a user.
     */
    public boolean isValid() {
        // The user id alone decides this; a pending logout does not change it.
        return getUserId() != null;
    }

    // States of the screens and flows, kept across restarts.

    private boolean readFlag(String key, boolean defaultValue) {
        // Private helpers for the screen and flow flags below, which write with apply.
        return prefs.getBoolean(key, defaultValue);
    }

    private void writeFlag(String key, boolean value) {
        // apply updates memory at once, so readFlag sees the new value right away.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isTermsOfUseDialogShown() {
        return readFlag("TERMS_OF_USE_DIALOG_SHOWN", false);
    }

    public boolean isBrivafenDialogShown() {
        return readFlag("BRIVAFEN_DIALOG_SHOWN", false);
    }

    public boolean skipTermsOfUseDialog() {
        return readFlag("SKIP_TERMS_OF_USE_DIALOG", false);
    }

    public boolean skipBrivafenDialog() {
        return readFlag("SKIP_BRIVAFEN_DIALOG", false);
    }

    public void setLoginPending(boolean pending) {
        writeFlag("LOGIN_PENDING", pending);
    }

    /**
     * Four setters write this one key: setPermissionRequestPending, setPermissionPending,
     * setPermissionRequestInProgress and setFlag.
     */
    public void setPermissionRequestPending(boolean pending) {
        writeFlag("PERMISSION_REQUEST_PENDING", pending);
    }

    public void setPermissionPending(boolean pending) {
        writeFlag("PERMISSION_REQUEST_PENDING", pending);
    }

    /**
     * Null counts as false.
     */
    public void setPermissionRequestInProgress(Boolean inProgress) {
        writeFlag("PERMISSION_REQUEST_PENDING", Boolean.TRUE.equals(inProgress));
    }

    public void setFlag(Boolean value) {
        writeFlag("PERMISSION_REQUEST_PENDING", Boolean.TRUE.equals(value));
    }

    /**
     * This class has no reader for REGISTRATION_LOADING.
     */
    public void setLoading(boolean loading) {
        writeFlag("REGISTRATION_LOADING", loading);
    }

    /**
     * Same key as setRegistrationPending, so the two are interchangeable.
     */
    public void setPendingRegistration(boolean pending) {
        writeFlag("REGISTRATION_PENDING", pending);
    }

    public void setRegistrationPending(boolean pending) {
        writeFlag("REGISTRATION_PENDING", pending);
    }

    public void setProfileComplete(boolean complete) {
        writeFlag("PROFILE_COMPLETE", complete);
    }

    /**
     * Null counts as false.
     */
    public void setLocationRequested(Boolean requested) {
        writeFlag("LOCATION_REQUESTED", Boolean.TRUE.equals(requested));
    }

    /**
     * Paired with setPendingResume; defaults to false.
     */
    public boolean isResumePending() {
        return readFlag("WORKOUT_RESUME_PENDING", false);
    }

    public void setPendingResume(boolean pending) {
        writeFlag("WORKOUT_RESUME_PENDING", pending);
    }

    public void setStopRequested(boolean requested) {
        writeFlag("WORKOUT_STOP_REQUESTED", requested);
    }

    /**
     * The route defaults to enabled.
     */
    public boolean isRouteEnabled() {
        return readFlag("WORKOUT_ROUTE_ENABLED", true);
    }

    /**
     * Activities for which the user chose not to see speed and ascent.
     */
    public boolean hidesSpeedAndAscent(String activityId) {
        // Null activity gives false before any lookup. The empty default set answers false for
        // every activity when nothing is stored.
        return activityId != null && prefs.getStringSet("HIDE_SPEED_ASCENT_ACTIVITIES", java.util.Collections.emptySet()).contains(activityId);
    }

    /**
     * Stored with apply; this class has no getter for it.
     */
    public void setActiveTrackId(long trackId) {
        prefs.edit().putLong("ACTIVE_TRACK_ID", trackId).apply();
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString("DEVICE_ID", deviceId).apply();
    }

    /**
     * Notes that the push token is registered with the server.
     */
    public void markDeviceRegistered() {
        writeFlag("NOTIFICATION_TOKEN_UPDATED", true);
    }

    public boolean isNotificationTokenUpdated() {
        return readFlag("NOTIFICATION_TOKEN_UPDATED", false);
    }

    public void setSessionToken(String token) {
        prefs.edit().putString("SESSION_TOKEN", token).apply();
    }

    public String getAccountName() {
        return prefs.getString("ACCOUNT_NAME", null);
    }

    public void setAccountName(String accountName) {
        prefs.edit().putString("ACCOUNT_NAME", accountName).apply();
    }

    public Long getLastMovesSyncTime() {
        return prefs.getLong("MOVES_LAST_SYNC", 0L);
    }

    public long getLocationFilterStartTime() {
        return prefs.getLong("LOCATION_FILTER_START_TIME", 0L);
    }

    /**
     * An id of this installation, made on first use and kept.
     */
    public String getSessionId() {
        // The id is created lazily on the first call and then read back on every later call.
        String id = prefs.getString("SESSION_ID", null);
        if (id == null) {
            // A random UUID in its standard text form.
            id = java.util.UUID.randomUUID().toString();
            // apply, so the new id is in memory for the next call at once; clearAll removes it and
            // a new one is made.
            prefs.edit().putString("SESSION_ID", id).apply();
        }
        return id;
    }

    /**
     * Whether the user accepted the legal check; same as setLegalFieldsChecked.
     */
    public void setLegalCheckAccepted(boolean accepted) {
        setLegalFieldsChecked(accepted);
    }

    // More names and states read by the start and list screens.

    /**
     * Blood values are shown in conventional units (mg/dL).
     */
    public boolean isConventionalBloodUnits() {
        // Returns true when mg/dL is stored, or when it is the default from AppSettings.
        return isMgDl();
    }

    public boolean useConvertedBloodUnits() {
        return isMgDl();
    }

    /**
     * Aliases of the goal and challenge order methods, with the same element types required.
     */
    public void setGoalOrder(Collection goals) {
        saveGoalsOrder(goals);
    }

    public List getGoalOrder() {
        return getDashboardGoalsOrder();
    }

    public List getChallengesOrder() {
        return getDashboardChallengesOrder();
    }

    /**
     * Passes through the lowercase unit value check of isUnitSystemDifferent.
     */
    public boolean isUnitSystemChanged(String unitSystem) {
        return isUnitSystemDifferent(unitSystem);
    }

    public String getPushToken() {
        return getGcmDeviceId();
    }

    public boolean isLogoutPending() {
        return isUserLogout();
    }

    /**
     * The activity whose splits are shown: the last tracked one.
     */
    public String getSplitType() {
        return getLastWorkoutActivity();
    }

    /**
     * Signed in (the user's id is known, no logout pending) with the registration's body and
     * weight still to send: the start then sends them silently before it goes on.
     */
    public boolean isAuthenticated() {
        return getUserId() != null && !isUserLogout() && hasRegistrationBodyData();
    }

    /**
     * Accounts of the legacy API and of the sync SDK are both tied to the signed-in user.
     */
    public boolean hasLegacyAccount() {
        // Both account checks test only the user id, so they always agree.
        return getUserId() != null;
    }

    public boolean hasSyncAccount() {
        return getUserId() != null;
    }

    /**
     * Whether the signed-in user's profile is stored on the device.
     */
    public boolean hasUserProfiles() {
        // Depends on DataRepository's current profile, not on any key in these preferences.
        return DataRepository.getCurrentUserProfile() != null;
    }

    public boolean hasAthleteProfiles() {
        return hasUserProfiles();
    }

    /**
     * Auto login defaults to enabled.
     */
    public boolean isAutoLoginEnabled() {
        return readFlag("AUTO_LOGIN_ENABLED", true);
    }

    public void setAutoLoginEnabled(boolean enabled) {
        writeFlag("AUTO_LOGIN_ENABLED", enabled);
    }

    /**
     * Forgets failed start-up attempts once one succeeded.
     */
    public void resetRetryState() {
        // Removes the key instead of writing 0.
        prefs.edit().remove("START_RETRY_COUNT").apply();
    }

    /**
     * GPS is on for an activity unless its key is in the set of activities with GPS turned off.
     */
    public boolean isGpsTurnedOn(String activityKey) {
        // Example: with "running" in the disabled set, isGpsTurnedOn("running") is false and
        // isGpsTurnedOn("cycling") is true.
        return !getWorkoutActivitySet().contains(activityKey);
    }

    /**
     * Whether tasks scheduled before an app update stay scheduled (normal mode); kept unless
     * turned off.
     */
    public boolean keepScheduledTasks() {
        // Both scheduled-task flags default to true.
        return readFlag("KEEP_SCHEDULED_TASKS", true);
    }

    /**
     * Whether tasks scheduled before an app update stay scheduled in alternate mode; kept unless
     * turned off.
     */
    public boolean keepScheduledTasksInAlternateMode() {
        return readFlag("KEEP_SCHEDULED_TASKS_ALTERNATE_MODE", true);
    }

    /**
     * The user's saved step tracking choice (the automatic step counter switch of the settings).
     */
    public boolean isStepTrackingEnabled() {
        // Unboxes the stored Boolean, which getBoolean never returns as null.
        return getAutomaticStepCounterMode();
    }

    /**
     * The url of the user's uploaded profile photo; same as setUserAvatar.
     */
    public void setProfileImageUrl(String imageUrl) {
        setUserAvatar(imageUrl);
    }

    /**
     * Label that summary headers show in place of the layout's own; null when none is set.
     */
    public String getHeaderLabel() {
        return prefs.getString("HEADER_LABEL", null);
    }

    /**
     * Icon that summary headers load; null when none is set.
     */
    public String getHeaderIconUrl() {
        return prefs.getString("HEADER_ICON_URL", null);
    }

    /**
     * Whether the map tiles of the route of the given activity are stored on the device, so its
     * cockpit can open without a location check.
     */
    public boolean isMapCached(String activityKey) {
        // Null keys give false. Like the other string-set reads, the default is a new empty set
        // when the key is absent.
        return activityKey != null
                && prefs.getStringSet("MAP_CACHED_ACTIVITIES", new HashSet<String>()).contains(activityKey);
    }

    /**
     * Whether the initial health assessment can still be taken: only while the user has no valid
     * health score yet (the assessment is what gives the first one).
     */
    public boolean isInitialAssessmentAvailable() {
        // Negation of isHsValid: the assessment stays available until the score is marked valid.
        return !isHsValid();
    }

    /** The href of the user's avatar picture; same as getUserAvatar. */
    public String getAvatarHref() {
        return getUserAvatar();
    }

    /** Same as setUserAvatar. */
    public void setAvatarHref(String href) {
        setUserAvatar(href);
    }

    /** The href of the user's profile header picture; same as getUserHeaderImage. */
    public String getHeaderHref() {
        return getUserHeaderImage();
    }

    /** Same as setUserHeaderImage. */
    public void setHeaderHref(String href) {
        setUserHeaderImage(href);
    }

    /** Whether a request the user started (such as sending the agreements) is still running. */
    public boolean isRequestInProgress() {
        // Defaults to false; setRequestInProgress writes it with apply.
        return prefs.getBoolean("REQUEST_IN_PROGRESS", false);
    }

    public void setRequestInProgress(boolean inProgress) {
        prefs.edit().putBoolean("REQUEST_IN_PROGRESS", inProgress).apply();
    }

    /** Whether automatic step counting is on (the settings' step tracking switch). */
    public boolean getAutomaticStepCounter() {
        // Same result as isTrackerEnabled.
        return Boolean.TRUE.equals(getAutomaticStepCounterMode());
    }
}
