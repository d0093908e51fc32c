package health.connect.builders;

import android.health.connect.TimeInstantRangeFilter;

/**
 * Static factory only; every call returns a separate builder, so nothing is shared.
 */
public abstract class TimeInstantRangeFilterBuilders {
    /**
     * factory to create a new  {@link TimeInstantRangeFilter.Builder} instance
     *
     * @return A completely new {@link TimeInstantRangeFilter.Builder}
     */
    public static TimeInstantRangeFilter.Builder newTimeInstantRangeFilterBuilder() {
        return new TimeInstantRangeFilter.Builder();
    }
}
