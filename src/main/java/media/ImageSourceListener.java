package media;

import android.location.Location;
import android.net.Uri;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import java.util.List;

/**
 * The activity hosting the pages of a manual workout entry. It holds what the pages enter (text
 * as typed), the photos and their location, and saves the workout. The pages use the names of the
 * default methods, which go to the host's.
 */
public interface ImageSourceListener {

    /** A page of the entry, asked before the user may leave it. */
    interface DataListener {
        /** True when the page's input is valid. */
        default boolean validate() {
            return true;
        }

        /** True when the page edits the workout's data. */
        default boolean isEditable() {
            return true;
        }

        /** True when nothing on the page keeps the user from leaving it. */
        default boolean isComplete() {
            return validate();
        }
    }

    boolean isEditing();

    String getActivityType();

    void setActivityType(String activityType);

    String getDate();

    void setDate(String date);

    void setDateTime(int year, int month, int day, int hour, int minute);

    String getDuration();

    void setDuration(String duration);

    String getDistance();

    void setDistance(String distance);

    String getAscent();

    void setAscent(String ascent);

    String getDescent();

    void setDescent(String descent);

    String getAverageHeartRate();

    void setAverageHeartRate(String heartRate);

    Location getLocation();

    /** The location of the workout, and the photo it was read from (null for a GPS fix). */
    void setLocation(Location location, Uri imageUri);

    /** The photo a location was read from was removed. */
    void onLocationUriRemoved(Uri imageUri);

    List getGalleryItems();

    void setGalleryItems(List itemList);

    void addListener(DataListener listener);

    void removeListener(DataListener listener);

    /** Saves the workout; the state tells analytics where the save came from. */
    void onSubmit(TrackingState trackingState);

    default boolean isEditMode() {
        return isEditing();
    }

    default String getActivityKey() {
        return getActivityType();
    }

    default void setActivityKey(String activityKey) {
        setActivityType(activityKey);
    }

    default String getDateText() {
        return getDate();
    }

    default void setDateText(String date) {
        setDate(date);
    }

    default String getDurationText() {
        return getDuration();
    }

    default void setDurationText(String duration) {
        setDuration(duration);
    }

    /** The third value of an activity, its descent. */
    default String getDecimalValue() {
        return getDescent();
    }

    default void setDecimalValue(String value) {
        setDescent(value);
    }

    default List getInitialItems() {
        return getGalleryItems();
    }

    default void saveGalleryItems(List itemList) {
        setGalleryItems(itemList);
    }

    default void registerListener(DataListener listener) {
        addListener(listener);
    }

    default void unregisterListener(DataListener listener) {
        removeListener(listener);
    }

    default void trackEvent(TrackingState trackingState) {
        onSubmit(trackingState);
    }

    default void saveWorkout(TrackingState trackingState) {
        onSubmit(trackingState);
    }
}
