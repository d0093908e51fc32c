package app.points.usecase;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The points screen's data: the campaigns-and-balance collection (re-emitted when the frequency
 * filter changes), the history of one month (re-emitted when the category filter changes) and the
 * reward shop link. Streams are untyped here so that the use cases can hand them on as they are.
 */
public interface PointsRepository {

    Flowable getFrequencyFlow();

    Flowable getHistoryFlow(String month);

    Single getRewardShopUri();

    /**
     * Loads the history of the month given as yyyyMM into the history stream.
     */
    void fetchHistory(String month);

    /**
     * Shows only the campaigns of the frequency with this key.
     */
    void filterFrequency(String key);

    /**
     * Shows only the history entries of these categories; an empty list shows all.
     */
    void filterHistory(List<String> subCategoriesNames);

    /**
     * Stops pending loads; a repository without running work has nothing to stop.
     */
    default void cancel() {
    }
}
