package sleepstats;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.List;

/**
 * The figures of the sleep stats card for the nights of a period, averaged per night: time
 * asleep (subtitle), time in bed (date), awakenings (see more) and sleep efficiency (note).
 * The daily summaries hold no sleep stages, so the card shows no deep/light split.
 */
public final class SleepStatsLoader {

    /** Receives onEmpty when no night of the period has sleep, else onLoaded once. */
    public interface Callback {
        void onEmpty();

        void onLoaded(String subtitle, String date, String seeMore, boolean allSourcesSelected,
                      String note, boolean noteVisibility);
    }

    private SleepStatsLoader() {
    }

    /**
     * summaries holds SummariesResult.SummaryItem rows; a night counts when it has a time asleep
     * (the server sends -1 for none). allSourcesSelected is true when no night names a single
     * sleep source, i.e. the figures combine every source. The note (efficiency) is marked when
     * only some nights carry an efficiency.
     */
    public static void load(Context context, List summaries, Callback callback) {
        long asleepSum = 0;
        long bedSum = 0;
        long awokenSum = 0;
        int awokenNights = 0;
        double efficiencySum = 0;
        int efficiencyNights = 0;
        int nights = 0;
        boolean allSources = true;
        if (summaries != null) {
            for (Object row : summaries) {
                if (!(row instanceof SummariesResult.SummaryItem)) {
                    continue;
                }
                SummariesResult.SummaryItem item = (SummariesResult.SummaryItem) row;
                if (item.getAsleep() < 0) {
                    continue;
                }
                nights++;
                asleepSum += item.getAsleep();
                bedSum += Math.max(0, item.getBed());
                if (item.getAwoken() >= 0) {
                    awokenSum += item.getAwoken();
                    awokenNights++;
                }
                if (item.getEfficiency() != null) {
                    efficiencySum += item.getEfficiency();
                    efficiencyNights++;
                }
                SummariesResult.Sources sources = item.getSources();
                if (sources != null && sources.getSleep() != null && sources.getSleep().size() == 1) {
                    allSources = false;
                }
            }
        }
        if (nights == 0) {
            callback.onEmpty();
            return;
        }
        String subtitle = DateUtils2.formatHoursMinutes(context.getResources(), asleepSum / nights);
        String date = DateUtils2.formatHoursMinutes(context.getResources(), bedSum / nights);
        String seeMore = awokenNights > 0 ? String.valueOf(Math.round((double) awokenSum / awokenNights)) : context.getString(app.core.ResourceIds.noValue);
        // Efficiency is a fraction, shown as a rounded percent as in the summary rows.
        String note = efficiencyNights > 0 ? Math.round(efficiencySum / efficiencyNights * 100) + "%" : context.getString(app.core.ResourceIds.noValue);
        callback.onLoaded(subtitle, date, seeMore, allSources, note,
                efficiencyNights > 0 && efficiencyNights < nights);
    }
}
