/*
 * Models an event's name and two description texts for both JSON and parcelling. The Gson
 * annotations bind each private field to the JSON key of the same name, and @Parcel lets the
 * Parceler wrapper copy the same three fields. EventDetailsName lists the known event kinds with
 * their string keys.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import org.parceler.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds data for an event
 */
@Parcel
public class EventDetails {
    /**
     * Each constant carries the string key returned by getName; for example, EVENT_BLOODPRESSURE
     * gives "eventBloodpressure". The six purpose constants map to "eventPurposeCommunity"
     * followed by their digit.
     */
    public enum EventDetailsName {
        EVENT_MEDICAL_QUESTION("eventMedicalQuestion"),
        EVENT_WEIGHT("eventWeight"),
        EVENT_WAIST("eventWaist"),
        EVENT_BLOODPRESSURE("eventBloodpressure"),
        EVENT_BLOODWORKS_CHOLESTEROL("eventBloodworksCholesterol"),
        EVENT_BLOODWORKS_GLUCOSE("eventBloodworksGlucose"),

        EVENT_LIFESTYLE_QUESTION("eventLifestyleQuestion"),
        EVENT_ACTIVITY_GOAL("eventActivityGoal"),
        EVENT_NUTRITION_QUESTION("eventNutritionQuestion"),
        EVENT_NUTRITION_GOAL("eventNutritionGoal"),
        EVENT_ANY_GOAL("eventAnyGoal"),
        EVENT_SLEEP("eventSleep"),
        EVENT_QUALITY_LIFE_QUESTION("eventQualityLifeQuestion"),
        EVENT_USAGE("eventUsage"),
        EVENT_QUARTERLY_USAGE("eventQuarterlyUsage"),
        EVENT_BIRTHDAY("eventBirthday"),
        EVENT_SUMMER_SOLSTICE("eventSummerSolstice"),
        EVENT_ACTIVITY("eventActivity"),
        EVENT_STEP_SUMMARY("eventStepSummary"),

        // Community purpose events
        EVENT_PURPOSE1("eventPurposeCommunity1"),
        EVENT_PURPOSE2("eventPurposeCommunity2"),
        EVENT_PURPOSE3("eventPurposeCommunity3"),
        EVENT_PURPOSE4("eventPurposeCommunity4"),
        EVENT_PURPOSE5("eventPurposeCommunity5"),
        EVENT_PURPOSE6("eventPurposeCommunity6");



        private String name;

        EventDetailsName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Must stay public with no arguments, because EventDetails$$Parcelable creates instances with
     * new EventDetails() before filling the fields.
     */
    public EventDetails() {
    }

    @Expose
    @SerializedName("descHeader")
    private String descHeader;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("descBody")
    private String descBody;

    /**
     * All three getters may return null, since the fields start unset and the setters accept null.
     */
    @Nullable
    public String getDescBody() {
        return descBody;
    }

    @Nullable
    public String getDescHeader() {
        return descHeader;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setDescBody(@Nullable String descBody) {
        this.descBody = descBody;
    }

    public void setDescHeader(@Nullable String descHeader) {
        this.descHeader = descHeader;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }
}
