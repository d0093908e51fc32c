/*
 * Builds the ActiveAndroid queries the uploader runs against local workout data. These are lookups
 * of rows not yet synced for one workout, completed-segment lookups, and deletes that prune old
 * synced workouts. Each select filters on the workout's id in the Workout column. The two builders
 * that return a From leave execution to the caller, which pages through their results.
 */
package app.workout;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.db.DBSegment;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.List;

public abstract class WorkoutQueries {
    /**
     * Ordered by Time ascending, so pages taken from the result come in recording order.
     */
    public static From selectUnsyncedTrackpoints(Workout workout) {
        return new Select().from(Trackpoints.class)
                .where("Synced = ?", false)
                .and("Workout = ?", workout.getId())
                .orderBy(DataRepository.orderAscending("Time"));
    }

    static From selectUnsyncedHeartrate(Workout workout) {
        return new Select().from(HeartrateTimeseries.class)
                .where("Synced = ?", false)
                .and("Workout = ?", workout.getId());
    }

    static List findUnsyncedComments(Workout workout) {
        return new Select().from(DbComment.class)
                .where("Workout = ?", workout.getId())
                .and("Synced = ?", false)
                .and("Valid = ?", true).execute();
    }

    /**
     * Only segments whose EndTime differs from the empty string count as completed, and a null
     * result from execute becomes an empty list.
     */
    static List findCompletedSegments(Workout workout) {
        return CommonUtils.nullToEmptyList(new Select().from(DBSegment.class)
                .and("Workout = ?", workout.getId())
                .and("EndTime != ?", "")
                .orderBy(DataRepository.orderAscending("Time")).execute());
    }

    /**
     * True when at least one segment exists in any state; it fetches a single row rather than
     * counting.
     */
    static boolean hasSegments(final Workout workout) {
        return new Select().from(DBSegment.class)
                .and("Workout = ?", workout.getId())
                .executeSingle() != null;
    }

    static List findUnsyncedMedia(Workout workout) {
        return new Select().from(WorkoutMedia.class)
                .where("Synced = ?", false)
                .and("Workout = ?", workout.getId())
                .execute();
    }

    /**
     * CreateTimestamp is compared with the cutoff in milliseconds, passed as a string. For days =
     * 7, every synced workout created more than seven days ago is deleted, and no unsynced workout
     * is touched.
     */
    static void deleteOldSyncedWorkouts(int days) {
        new Delete().from(Workout.class)
                .where("Synced = ?", true)
                .and("CreateTimestamp < ?", String.valueOf(DateUtils2.getMillisDaysAgo(days)))
                .execute();
    }

    /**
     * Same cutoff rule, limited to synced workouts whose Type is background and whose Activity is
     * walking.
     */
    static void deleteOldSyncedWalkingWorkouts(int minDays) {
        new Delete().from(Workout.class)
                .where("Synced = ?", true)
                .and("CreateTimestamp < ?", String.valueOf(DateUtils2.getMillisDaysAgo(minDays)))
                .and("Type = ?", "background")
                .and("Activity = ?", "walking")
                .execute();
    }

}
