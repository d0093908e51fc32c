// Stand-in for com.samsung.android.sdk.healthdata.HealthDataResolver (Samsung Health Data SDK): reads and inserts
// health data. A read finds the records of its data type that Samsung Health holds (HealthDataStore) and that pass
// its filter and time range (on start_time); an insert adds the records, each with a datauuid and, unless named, the
// inserting app's package as pkg_name.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class HealthDataResolver {

    /** A condition on record properties; its parts are kept so that it can be read back as text. */
    public static class Filter {
        private final String description;
        private final Predicate<HealthData> test;

        private Filter(String description, Predicate<HealthData> test) {
            this.description = description;
            this.test = test;
        }

        public static Filter eq(String property, Object value) {
            return new Filter(property + " = " + value, data -> String.valueOf(value).equals(data.getString(property)));
        }

        public static Filter not(Filter filter) {
            return new Filter("NOT (" + filter + ")", filter.test.negate());
        }

        public static Filter and(Filter first, Filter second) {
            return new Filter("(" + first + ") AND (" + second + ")", first.test.and(second.test));
        }

        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(property + " >= " + value, data -> data.getLong(property) >= value);
        }

        public static Filter greaterThan(String property, long value) {
            return new Filter(property + " > " + value, data -> data.getLong(property) > value);
        }

        boolean matches(HealthData data) {
            return test.test(data);
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public static class ReadRequest {
        private final String dataType;
        private final Filter filter;
        private final long timeAfter;
        private final long timeBefore;

        private ReadRequest(Builder builder) {
            dataType = builder.dataType;
            filter = builder.filter;
            timeAfter = builder.timeAfter;
            timeBefore = builder.timeBefore;
        }

        public String getDataType() {
            return dataType;
        }

        /** Within the filter and the time range (a bound of 0 is open) on the record's start_time. */
        boolean matches(HealthData data) {
            long start = data.getLong("start_time");
            return (filter == null || filter.matches(data))
                    && (timeAfter <= 0 || start >= timeAfter)
                    && (timeBefore <= 0 || start <= timeBefore);
        }

        public static class Builder {
            private String dataType;
            private Filter filter;
            private long timeAfter;
            private long timeBefore;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public Builder setTimeAfter(long timeAfter) {
                this.timeAfter = timeAfter;
                return this;
            }

            public Builder setTimeBefore(long timeBefore) {
                this.timeBefore = timeBefore;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(this);
            }
        }
    }

    public static class InsertRequest {
        private final String dataType;
        private final List<HealthData> data = new ArrayList<>();

        private InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public String getDataType() {
            return dataType;
        }

        public void addHealthData(List<HealthData> healthData) {
            data.addAll(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                return new InsertRequest(dataType);
            }
        }
    }

    /** The records a read found. */
    public static class ReadResult extends HealthResultHolder.BaseResult implements Iterable<HealthData> {
        private final List<HealthData> records;

        public ReadResult(int status, List<HealthData> records) {
            super(status, records.size());
            this.records = Collections.unmodifiableList(records);
        }

        @Override
        public Iterator<HealthData> iterator() {
            return records.iterator();
        }

        /** Releases the result; the records here are held in memory, so nothing is left open. */
        public void close() {
        }
    }

    private final HealthDataStore store;

    /**
     * The handler is not used: in the SDK it names the thread that result listeners run on, while
     * here every request is done at once on the calling thread.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    /**
     * The records are read at once from the in-process store, with no permission check; the SDK
     * queries Samsung Health and checks that the app holds read permission for the data type.
     */
    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        List<HealthData> found = new ArrayList<>();
        for (HealthData data : HealthDataStore.records(request.getDataType())) {
            if (request.matches(data)) {
                found.add(data);
            }
        }
        return ResultHolders.of(new ReadResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, found));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        for (HealthData data : request.data) {
            if (data.getString("datauuid") == null) {
                data.putString("datauuid", UUID.randomUUID().toString());
            }
            if (data.getString("pkg_name") == null && store.getContext() != null) {
                data.putString("pkg_name", store.getContext().getPackageName());
            }
        }
        HealthDataStore.addRecords(request.getDataType(), request.data);
        return ResultHolders.of(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.data.size()));
    }
}
