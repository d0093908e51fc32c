package sleep;

import android.content.Context;

import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.List;

/**
 * The figures of the sleep summary chart's info panel for the nights of a period.
 * The daily summaries hold the time in bed, the time asleep and the awakenings of a night, but no
 * sleep stages: deep and light sleep cannot be told apart from them, so both are reported as "no
 * value". The awake time is the time in bed not spent asleep.
 */
public final class SleepStatsLoader {

    /** Receives the panel's texts; onLoading comes first, then onLoaded once. */
    public interface Callback {
        void onLoading();

        void onLoaded(String deepTime, String lightTime, String awakeTime, boolean averageMode,
                      String durationText, boolean showFootnote);
    }

    private SleepStatsLoader() {
    }

    /**
     * summaries holds SummariesResult.SummaryItem rows. A night counts when it has a time asleep
     * (the server sends -1 for none). With more than one night the panel shows the averages per
     * night, else the night's totals. The footnote shows when some days of the period have no
     * sleep and so are left out of the figures.
     */
    public static void load(Context context, List summaries, Callback callback) {
        callback.onLoading();
        long asleepSum = 0;
        long awakeSum = 0;
        int nights = 0;
        int days = 0;
        if (summaries != null) {
            for (Object row : summaries) {
                if (!(row instanceof SummariesResult.SummaryItem)) {
                    continue;
                }
                SummariesResult.SummaryItem item = (SummariesResult.SummaryItem) row;
                days++;
                if (item.getAsleep() < 0) {
                    continue;
                }
                nights++;
                asleepSum += item.getAsleep();
                // A time in bed below the time asleep (or missing) gives no awake time.
                awakeSum += Math.max(0, item.getBed() - item.getAsleep());
            }
        }
        String noValue = context.getString(ResourceIds.noValue);
        if (nights == 0) {
            callback.onLoaded(noValue, noValue, noValue, false, noValue, false);
            return;
        }
        boolean averageMode = nights > 1;
        long asleep = averageMode ? asleepSum / nights : asleepSum;
        long awake = averageMode ? awakeSum / nights : awakeSum;
        callback.onLoaded(noValue, noValue,
                DateUtils2.formatHoursMinutes(context.getResources(), awake),
                averageMode,
                DateUtils2.formatHoursMinutes(context.getResources(), asleep),
                nights < days);
    }
}
