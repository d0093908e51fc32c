package sleep;

import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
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
}
