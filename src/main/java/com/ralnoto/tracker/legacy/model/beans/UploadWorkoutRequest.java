/*
 * Holds the fields of a workout upload request, filled either from a stored Workout by the
 * two-argument constructor or field by field through the nested Builder. The Workout constructor
 * copies identifiers, times and counts. It takes ascent, descent, distance and location only for
 * workouts whose acquisition is "manual". It keeps heart rate and the first three of those only
 * when they are above zero. A Segment list can be attached later with setSegments, which also
 * drops the duration. Apart from getters, the class exposes nothing that reads the companions,
 * custom, location, originId or segments fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadWorkoutRequest {

    private String acquisition;
    private String id;
    private String activity;
    private String originId;
    private String type;
    private String time;
    private String endTime;
    private String source;
    private Double ascent;
    private Double descent;
    private Double distance;
    private Integer duration;
    private Integer heartRate;
    private Integer steps;
    private Sharing sharing;

    /**
     * Starts as an empty list, and the Workout constructor leaves it that way; only
     * Builder.companions replaces it, and it accepts null as well.
     */
    private List<Subject> companions = new ArrayList<>();

    private UserMove.Custom custom;
    private Location location;

    /**
     * Set only from the workout's getFenveriaId, so it stays null for Builder-made requests and
     * for workouts without that value.
     */
    private String serverID;

    /**
     * Null until setSegments is called.
     */
    private List<Segment> segments;

    public static class Segment {

        private String time;

        private String endTime;

        public Segment(@NonNull String time, @NonNull String endTime) {
            this.time = time;
            this.endTime = endTime;
        }
    }

    public UploadWorkoutRequest() {
        // default constructor for use in Builder
    }

    /**
     * endTime comes from the caller, not the workout, and may be null, which makes hasEndTime
     * false.
     */
    public UploadWorkoutRequest(Workout workout, @Nullable String endTime) {
        // TextUtils.equals accepts a null acquisition and simply yields false, so such workouts
        // take the non-manual path.
        final boolean isManual = TextUtils.equals(workout.getAcquisition(), "manual");

        acquisition = workout.getAcquisition();
        type = workout.getType();
        activity = workout.getActivity();
        time = workout.getTime();
        source = workout.getSource();
        this.endTime = endTime;

        if (workout.getDuration() != null) {
            // Rounds up rather than truncating, so a duration of 12.3 becomes 13 and 12.0 stays
            // 12.
            duration = (int) Math.ceil(workout.getDuration());
        }
        if (workout.getFenveriaId() != null) {
            serverID = workout.getFenveriaId();
        }
        if (workout.getOriginId() != null) {
            originId = workout.getOriginId();
        }
        if (workout.getSteps() != null) {
            steps = workout.getSteps();
        }
        // Ascent, descent and distance share one rule: the workout must be manual and the value
        // must exceed zero, with firstNonNull supplying 0.0 when the workout value is null. A
        // manual workout with distance 0.0 therefore sends no distance field.
        if (CommonUtils.firstNonNull(workout.getAscent(), 0.0).doubleValue() > 0 && isManual) {
            ascent = workout.getAscent();
        }
        if (CommonUtils.firstNonNull(workout.getDescent(), 0.0).doubleValue() > 0 && isManual) {
            descent = workout.getDescent();
        }
        if (CommonUtils.firstNonNull(workout.getDistance(), 0.0).doubleValue() > 0 && isManual) {
            distance = workout.getDistance();
        }
        // Unlike the three values above, heart rate is kept for any acquisition as long as it is
        // above zero.
        if (CommonUtils.firstNonNull(workout.getAverageHeartRate(), 0) > 0) {
            heartRate = workout.getAverageHeartRate();
        }
        final String feeling = workout.getFeeling();
        // An empty or null feeling leaves custom null instead of creating an empty Custom.
        if (!TextUtils.isEmpty(feeling)) {
            custom = new UserMove.Custom();
            custom.setFacebookFeeling(feeling);
        }
        // Both coordinates must be present; one without the other sends no location.
        if (isManual && workout.getLocationLat() != null && workout.getLocationLng() != null) {
            location = new Location();
            location.setLat(workout.getLocationLat());
            location.setLng(workout.getLocationLng());
        }
    }

    public String getAcquisition() {
        return acquisition;
    }

    public String getActivity() {
        return activity;
    }

    public Double getAscent() {
        return ascent;
    }

    public Double getDescent() {
        return descent;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * False for both a null and a zero-length end time.
     */
    public boolean hasEndTime(){
        return !TextUtils.isEmpty(endTime);
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getServerID() {
        return serverID;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public String getSource() {
        return source;
    }

    public Integer getSteps() {
        return steps;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /**
     * Clears duration whenever segments are set, so getDuration returns null afterwards even if
     * the constructor or Builder had filled it.
     */
    public void setSegments(@NonNull List<Segment> segments) {
        this.duration = null;
        this.segments = segments;
    }

    /**
     * Writes straight into one request object created with the Builder. Every call, including
     * those after build, changes that same object.
     */
    public static class Builder {

        private UploadWorkoutRequest toBuild = new UploadWorkoutRequest();

        public Builder acquisition(String acquisition) {
            toBuild.acquisition = acquisition;
            return this;
        }

        public Builder activity(String activity) {
            toBuild.activity = activity;
            return this;
        }

        public Builder ascent(Double ascent) {
            toBuild.ascent = ascent;
            return this;
        }

        /**
         * Returns the shared instance without any validation; calling build twice yields the same
         * object.
         */
        public UploadWorkoutRequest build() {
            return toBuild;
        }

        public Builder companions(List<Subject> companions) {
            toBuild.companions = companions;
            return this;
        }

        public Builder descent(Double descent) {
            toBuild.descent = descent;
            return this;
        }

        public Builder distance(Double distance) {
            toBuild.distance = distance;
            return this;
        }

        public Builder duration(Integer duration) {
            toBuild.duration = duration;
            return this;
        }

        public Builder endTime(String endTime) {
            toBuild.endTime = endTime;
            return this;
        }

        /**
         * An empty feeling leaves any earlier custom value in place rather than clearing it.
         */
        public Builder feeling(String feeling) {
            if (!TextUtils.isEmpty(feeling)) {
                UserMove.Custom custom = new UserMove.Custom();
                custom.setFacebookFeeling(feeling);
                toBuild.custom = custom;
            }
            return this;
        }

        public Builder heartRate(Integer heartRate) {
            toBuild.heartRate = heartRate;
            return this;
        }

        public Builder id(String id) {
            toBuild.id = id;
            return this;
        }

        public Builder location(Location location) {
            toBuild.location = location;
            return this;
        }

        public Builder originId(String originId) {
            toBuild.originId = originId;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            toBuild.sharing = sharing;
            return this;
        }

        public Builder source(String source) {
            toBuild.source = source;
            return this;
        }

        /**
         * Takes a primitive int, so, unlike the other setters, it cannot reset steps to null.
         */
        public Builder steps(int steps) {
            toBuild.steps = steps;
            return this;
        }

        public Builder time(String time) {
            toBuild.time = time;
            return this;
        }

        public Builder type(String type) {
            toBuild.type = type;
            return this;
        }
    }
}
