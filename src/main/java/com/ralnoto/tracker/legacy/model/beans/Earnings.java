/*
 * Earnings holds one earnings record. Gson maps JSON keys to its fields through the SerializedName
 * values, which repeat the field names. The Parceler wrapper reads and writes the same fields by
 * their names as strings, so a renamed field also has to be renamed in the wrapper. Two static
 * helpers tell sleep and activity earnings apart by comparing the event details name with the
 * matching EventDetailsName constant.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.custom.Creator;

import java.util.List;

import org.parceler.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Marks the class for Parceler, whose wrapper writes the fields in its own order; that order does
 * not follow the order they are declared in here.
 */
@Parcel
public class Earnings {

    /**
     * Each constant carries a lowercase string. The mainCategory field is a plain String and is
     * never checked against these values.
     */
    public enum MainCategories {
        LIFESTYLE("lifestyle"),
        BODY("body"),
        MIND("mind"),
        SURPRISE("surprise"),
        PURPOSE("purpose");

        private String mValue;
        MainCategories(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Returns false for null earnings or null event details, so callers need no null check.
     * TextUtils.equals is null-safe, so a null event name does not throw.
     */
    public static boolean isSleepEarnings(@Nullable Earnings earnings) {
        return earnings != null && earnings.getEventDetails() != null &&
                TextUtils.equals(earnings.getEventDetails().getName(), EventDetails.EventDetailsName.EVENT_SLEEP.getName());
    }

    /**
     * Same checks as isSleepEarnings, but compared with the activity name.
     */
    public static boolean isActivitiesEarnings(@Nullable Earnings earnings) {
        return earnings != null && earnings.getEventDetails() != null &&
                TextUtils.equals(earnings.getEventDetails().getName(), EventDetails.EventDetailsName.EVENT_ACTIVITY.getName());
    }

    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * Boxed, so a key missing from the JSON stays null, and the parcel format keeps null apart
     * from 0.
     */
    @SerializedName("earned")
    @Expose
    private Integer earned;
    @SerializedName("eventDetails")
    @Expose
    private EventDetails eventDetails;
    @SerializedName("expirationTime")
    @Expose
    private String expirationTime;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("mainCategory")
    @Expose
    private String mainCategory;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("modificationTime")
    @Expose
    private String modificationTime;
    /**
     * Declared as Object, so Gson gives it whatever shape the JSON has, and the parcel writes it
     * through Object$$Parcelable.
     */
    @SerializedName("object")
    @Expose
    private Object object;
    /**
     * Nullable Integer, carried in the parcel as a marker plus value.
     */
    @SerializedName("period")
    @Expose
    private Integer period;
    /**
     * Starts null rather than empty; getShares() returns null until JSON or setShares() supplies a
     * list.
     */
    @SerializedName("shares")
    @Expose
    private List<Object> shares = null;
    @SerializedName("sharing")
    @Expose
    private Sharing sharing;
    @SerializedName("slot")
    @Expose
    private Integer slot;
    @SerializedName("subCategory")
    @Expose
    private String subCategory;
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * Boxed Boolean; null is kept apart from false both in JSON and in the parcel.
     */
    @SerializedName("valid")
    @Expose
    private Boolean valid;
    @SerializedName("year")
    @Expose
    private Integer year;

    /**
     * Nullable; the parcel delegates it to Creator$$Parcelable, so a creator shared with other
     * objects is written once per parcel.
     */
    @SerializedName("creator")
    @Expose
    private Creator creator;

    @SerializedName("subject")
    @Expose
    private Subject subject;

    /**
     * Starts null, not empty; the parcel writes its size followed by each Link.
     */
    @SerializedName("links")
    @Expose
    private List<Link> links = null;

    /**
     *
     * @return
     * The currency
     */
    @Nullable
    public String getCurrency() {
        // Returns null when the JSON had no currency key.
        return currency;
    }

    /**
     *
     * @param currency
     * The currency
     */
    public void setCurrency(@Nullable String currency) {
        this.currency = currency;
    }

    /**
     *
     * @return
     * The earned
     */
    @Nullable
    public Integer getEarned() {
        return earned;
    }

    /**
     *
     * @param earned
     * The earned
     */
    public void setEarned(@Nullable Integer earned) {
        this.earned = earned;
    }

    /**
     *
     * @return
     * The eventDetails
     */
    @Nullable
    public EventDetails getEventDetails() {
        // Both static helpers read this value; when it is null, both return false.
        return eventDetails;
    }

    /**
     *
     * @param eventDetails
     * The eventDetails
     */
    public void setEventDetails(@Nullable EventDetails eventDetails) {
        this.eventDetails = eventDetails;
    }

    /**
     *
     * @return
     * The id
     */
    @Nullable
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(@Nullable String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The kind
     */
    @Nullable
    public String getKind() {
        return kind;
    }

    /**
     *
     * @param kind
     * The kind
     */
    public void setKind(@Nullable String kind) {
        this.kind = kind;
    }

    /**
     *
     * @return
     * The mainCategory
     */
    @Nullable
    public String getMainCategory() {
        return mainCategory;
    }

    /**
     *
     * @param mainCategory
     * The mainCategory
     */
    public void setMainCategory(@Nullable String mainCategory) {
        this.mainCategory = mainCategory;
    }

    /**
     *
     * @return
     * The model
     */
    @Nullable
    public String getModel() {
        return model;
    }

    /**
     *
     * @param model
     * The model
     */
    public void setModel(@Nullable String model) {
        this.model = model;
    }

    /**
     *
     * @return
     * The modificationTime
     */
    @Nullable
    public String getModificationTime() {
        return modificationTime;
    }

    /**
     *
     * @param modificationTime
     * The modificationTime
     */
    public void setModificationTime(@Nullable String modificationTime) {
        this.modificationTime = modificationTime;
    }

    /**
     *
     * @return
     * The object
     */
    @Nullable
    public Object getObject() {
        return object;
    }

    /**
     *
     * @param object
     * The object
     */
    public void setObject(@Nullable Object object) {
        // Accepts any object, but writing to a parcel succeeds only for what Object$$Parcelable
        // can handle.
        this.object = object;
    }

    /**
     *
     * @return
     * The period
     */
    @Nullable
    public Integer getPeriod() {
        return period;
    }

    /**
     *
     * @param period
     * The period
     */
    public void setPeriod(@Nullable Integer period) {
        this.period = period;
    }

    /**
     *
     * @return
     * The shares
     */
    @Nullable
    public List<Object> getShares() {
        // Returns the stored list itself, so changes made by a caller show up in this Earnings.
        return shares;
    }

    /**
     *
     * @param shares
     * The shares
     */
    public void setShares(@Nullable List<Object> shares) {
        // Stores the reference without copying it, so the caller's later edits to the list stay
        // visible here.
        this.shares = shares;
    }

    /**
     *
     * @return
     * The sharing
     */
    @Nullable
    public Sharing getSharing() {
        return sharing;
    }

    /**
     *
     * @param sharing
     * The sharing
     */
    public void setSharing(@Nullable Sharing sharing) {
        this.sharing = sharing;
    }

    /**
     *
     * @return
     * The slot
     */
    @Nullable
    public Integer getSlot() {
        return slot;
    }

    /**
     *
     * @param slot
     * The slot
     */
    public void setSlot(@Nullable Integer slot) {
        this.slot = slot;
    }

    /**
     *
     * @return
     * The subCategory
     */
    @Nullable
    public String getSubCategory() {
        return subCategory;
    }

    /**
     *
     * @param subCategory
     * The subCategory
     */
    public void setSubCategory(@Nullable String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     *
     * @return
     * The time
     */
    @Nullable
    public String getTime() {
        return time;
    }

    /**
     *
     * @param time
     * The time
     */
    public void setTime(@Nullable String time) {
        this.time = time;
    }

    /**
     *
     * @return
     * The valid
     */
    @Nullable
    public Boolean getValid() {
        return valid;
    }

    /**
     *
     * @param valid
     * The valid
     */
    public void setValid(@Nullable Boolean valid) {
        this.valid = valid;
    }

    /**
     *
     * @return
     * The year
     */
    @Nullable
    public Integer getYear() {
        return year;
    }

    /**
     *
     * @param year
     * The year
     */
    public void setYear(@Nullable Integer year) {
        // Accepts null, which the parcel writes as the -1 marker.
        this.year = year;
    }
}
