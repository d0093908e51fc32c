package sleep;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.db.DBSleep;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.SummariesSaver;

import java.util.Arrays;

/**
 * Helpers for the sleep rows of the feeds.
 */
public final class SleepUtils {

    private SleepUtils() {
    }

    /**
     * The note of a summary's sleep row: the names of the sources its sleep came from, joined
     * with ", " ("-" when the list is empty); null when the summary carries no sources.
     */
    public static String forSummary(SummariesResult.SummaryItem summaryItem) {
        return summaryItem.getSources() != null ? SummariesSaver.joinNames(summaryItem.getSources().getSleep()) : null;
    }

    /**
     * The note of a sleep row: the names of the sources of the sleep joined with ", ", or its single
     * source when it has no list; null when it names none.
     */
    public static String forSleep(SleepsDatum sleep) {
        if (sleep.getSources() != null) {
            return SummariesSaver.joinNames(Arrays.asList(sleep.getSources()));
        }
        return sleep.getSource();
    }

    /**
     * The note of a sleep history row: the sleep's sources, as forSleep gives them.
     */
    public static String formatNote(SleepsDatum sleep) {
        return forSleep(sleep);
    }

    /**
     * Whether the sleep was entered by hand in the app: every sleep saved on the manual entry
     * screen gets an origin id of its own, while sleeps from devices come without one and Apple
     * Health ones carry an id starting with "HKit". Only such sleeps can be edited on the manual
     * entry screen.
     */
    public static boolean resolveOrigin(String originId) {
        return !TextUtils.isEmpty(originId) && !originId.startsWith("HKit");
    }

    /**
     * Marks the stored sleep with this server id deleted: it becomes invalid and unsynced, so the
     * next sleep upload sends the delete request (SleepSyncTask) and then marks it synced. An id
     * with no stored sleep changes nothing.
     */
    public static void markDeleted(String id) {
        DBSleep sleep = new Select().from(DBSleep.class).where("FenveriaId= ?", id).executeSingle();
        if (sleep != null) {
            sleep.setValid(false);
            sleep.setSynced(false);
            sleep.save();
        }
    }
}
