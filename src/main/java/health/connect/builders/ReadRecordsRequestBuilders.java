package health.connect.builders;

import android.health.connect.ReadRecordsRequestUsingFilters;

public abstract class ReadRecordsRequestBuilders {
    /**
     * factory to create a new {@link ReadRecordsRequestUsingFilters.Builder}.
     *
     * @param recordClass Record type to read
     */
    public static ReadRecordsRequestUsingFilters.Builder newReadRecordsRequestBuilder(Class recordClass) {
        // recordClass is forwarded unchanged. The result is a raw Builder, so later calls are
        // unchecked.
        return new ReadRecordsRequestUsingFilters.Builder<>(recordClass);
    }
}
