// Stand-in for com.samsung.android.sdk.healthdata.HealthDataResolver (Samsung Health Data SDK): reads and inserts
// health data, with the short names the app's callers use (d = read, c = insert; ReadRequest.Builder b/c/d/e/a =
// data type, filter, time after, time before, build; InsertRequest.Builder b/a = data type, build, InsertRequest.a =
// add data; Filter b = and, h = greater than or equal, i = greater than). The store never connects here (no Samsung
// Health), so a read finds no records and an insert fails with STATUS_FAILED.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HealthDataResolver {

    /** A condition on record properties; its parts are kept so that it can be read back as text. */
    public static class Filter {
        private final String description;

        private Filter(String description) {
            this.description = description;
        }

        public static Filter eq(String property, Object value) {
            return new Filter(property + " = " + value);
        }

        public static Filter not(Filter filter) {
            return new Filter("NOT (" + filter + ")");
        }

        public static Filter and(Filter first, Filter second) {
            return new Filter("(" + first + ") AND (" + second + ")");
        }

        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(property + " >= " + value);
        }

        public static Filter greaterThan(String property, long value) {
            return new Filter(property + " > " + value);
        }

        public static Filter b(Filter first, Filter second) {
            return and(first, second);
        }

        public static Filter h(String property, long value) {
            return greaterThanEquals(property, value);
        }

        public static Filter i(String property, long value) {
            return greaterThan(property, value);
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

        public static class Builder {
            private String dataType;
            private Filter filter;
            private long timeAfter;
            private long timeBefore;

            public Builder b(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder c(Filter filter) {
                this.filter = filter;
                return this;
            }

            public Builder d(long timeAfter) {
                this.timeAfter = timeAfter;
                return this;
            }

            public Builder e(long timeBefore) {
                this.timeBefore = timeBefore;
                return this;
            }

            public ReadRequest a() {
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

        public void a(List<HealthData> healthData) {
            data.addAll(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder b(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest a() {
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
    }

    private final HealthDataStore store;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    public HealthResultHolder<ReadResult> d(ReadRequest request) {
        return ResultHolders.of(new ReadResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL,
                new ArrayList<HealthData>()));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> c(InsertRequest request) {
        return ResultHolders.of(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_FAILED, 0));
    }
}
