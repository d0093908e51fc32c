/*
 * Holds a Gson-parsed response whose data list carries counts objects and reduces it to one
 * number. getCount reads the value stored under the JSON key "*" in the first datum; later
 * elements of data are never consulted.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.NumberUtils;

import itemaccess.ItemsRetriever;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UncompletedGoalsCount {
    @SerializedName("data") public List<Datum> data;

    class Datum {
        private Counts counts;

        public Counts getCounts() {
            // Creates an empty Counts on demand when the JSON had no counts object, so callers get
            // an object, though its count is then null.
            if (this.counts == null) {
                this.counts = new Counts();
            }
            return this.counts;
        }
    }

    private class Counts {
        @SerializedName("*") Integer count;

        public Integer getCount() {
            return this.count;
        }
    }

    public static class UncompletedGoalsCountBuilder {
        private UncompletedGoalsCount toBuild = new UncompletedGoalsCount();

        public UncompletedGoalsCount build() {
            return this.toBuild;
        }

        public UncompletedGoalsCountBuilder data(List<Datum> data) {
            this.toBuild.data = data;
            return this;
        }
    }

    /**
     * Returns NumberUtils.ZERO_INTEGER when CommonUtils reports data as null or empty. Otherwise
     * it returns the first datum's count, which is null if that datum had no "*" value.
     */
    public Integer getCount() {
        if (CommonUtils.isNullOrEmptyCollection(this.data)) {
            return NumberUtils.ZERO_INTEGER;
        }
        return this.data.get(0).getCounts().getCount();
    }

    @ItemsRetriever public List<Datum> getData() {
        return this.data;
    }
}
