/*
 * Records workout time segments in the ActiveAndroid database and turns them into upload segments.
 * A segment is open while its Complete flag is false: startSegment creates one with an empty end
 * time unless one is already open, and endSegment stamps the newest open segment with an end time.
 * toUploadSegments keeps only segments whose start and end times are both non-null.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.db.DBSegment;
import com.ralnoto.tracker.legacy.model.db.Workout;

import java.util.ArrayList;
import java.util.List;

public abstract class WorkoutSegmentUtils {

    public static void startSegment(Workout pCurrentWorkout, String pCurrentTimeStamp) {
        if (pCurrentWorkout != null) {
            DBSegment segment = findOpenSegment(pCurrentWorkout);
            // An open segment already exists, so the call is a no-op; repeated starts never create
            // overlapping open segments.
            if (segment != null) {
                return;
            }

            segment = new DBSegment(pCurrentTimeStamp, "", pCurrentWorkout);
            segment.saveWithoutNotifyingContentResolver();
        } else {
            Logger2.logInfo("Current workout is null!");
        }
    }

    public static DBSegment findOpenSegment(Workout pCurrentWorkout) {
        // Picks the open segment with the latest Time for this workout, or null if none; the
        // workout must be non-null because its id is read directly.
        return new Select().from(DBSegment.class)
                .where("Workout = ?", pCurrentWorkout.getId()).and("Complete = ?", false)
                .orderBy(DataRepository.orderDescending("Time"))
                .executeSingle();

    }

    public static void endSegment(Workout pCurrentWorkout, String pCurrentTimeStamp, boolean pComplete) {
        if (pCurrentWorkout != null) {
            DBSegment segment = findOpenSegment(pCurrentWorkout);
            if (segment != null) {
                // Times are compared as case-insensitive strings, so an end time is applied only
                // when it sorts after the start. An equal or earlier timestamp saves nothing.
                if (pCurrentTimeStamp.compareToIgnoreCase(segment.getTime()) > 0) {
                    segment.setEndTime(pCurrentTimeStamp);
                    segment.setSynced(false);
                    // With pComplete false the segment stays open but gets a new end time and is
                    // marked unsynced. For example, ending at T2 with false and later at T3 with
                    // true leaves one segment ending at T3 and closed.
                    segment.setComplete(pComplete);
                    segment.saveWithoutNotifyingContentResolver();
                }
            }
        } else {
            Logger2.logInfo("Workout is null!");
        }
    }

    /**
     * A null list gives an empty result; invalid segments are logged and skipped, never thrown.
     */
    public static List<UploadWorkoutRequest.Segment> toUploadSegments(List<DBSegment> pSegments) {
        List<UploadWorkoutRequest.Segment> result = new ArrayList();
        if (pSegments != null) {
            for (DBSegment segment : pSegments) {
                if (isValidSegment(segment)) {
                    result.add(new UploadWorkoutRequest.Segment(segment.getTime(), segment.getEndTime()));
                }
            }
        }
        return result;
    }

    private static boolean isValidSegment(DBSegment pSegment) {
        StringBuilder stringBuilder = new StringBuilder();
        // Both checks run so the log names every missing field. An empty end time, as set by
        // startSegment, is not null and passes.
        if (pSegment.getTime() == null) {
            stringBuilder.append("time should not be null");
        }
        if (pSegment.getEndTime() == null) {
            stringBuilder.append("endTime should not be null");
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            Logger2.logInfo("Segment validation error: " + stringBuilder.toString());
            return false;
        }
        return true;
    }
}
