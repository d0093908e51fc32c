package health.connect.builders;

import android.health.connect.AggregateRecordsRequest;
import android.health.connect.TimeRangeFilter;

public abstract class AggregateRecordsRequestBuilders {
    /**
     * factory to create a new {@link AggregateRecordsRequest.Builder}.
     *
     * @param timeRangeFilter the time range filter of the {@link AggregateRecordsRequest}.
     */
    public static AggregateRecordsRequest.Builder newAggregateRecordsRequestBuilder(TimeRangeFilter timeRangeFilter) {
        // The filter is passed straight to the builder. A new builder is created on every call.
        return new AggregateRecordsRequest.Builder<>(timeRangeFilter);
    }
}
