package health.connect.builders;

import android.health.connect.LocalTimeRangeFilter;

/**
 * Static factory only; each call returns a fresh builder and nothing is shared.
 */
public abstract class LocalTimeRangeFilterBuilders {
    /**
     * factory to create a new {@link LocalTimeRangeFilter.Builder} instance
     *
     * @return A completely new {@link LocalTimeRangeFilter.Builder}
     */
    public static LocalTimeRangeFilter.Builder newLocalTimeRangeFilterBuilder() {
        return new LocalTimeRangeFilter.Builder();
    }
}
