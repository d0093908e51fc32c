package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * A counter reply (e.g. unread messages, likes): the count, given as "count" or, as the platform
 * answers a counts=* request, as the first datum's counts["*"].
 */
public class Count {
    Integer count;
    List<ResourceRelation> data;

    public Integer getCount() {
        if (count == null && data != null && !data.isEmpty() && data.get(0) != null && data.get(0).getCounts() != null) {
            return data.get(0).getCounts().get("*");
        }
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<ResourceRelation> getData() {
        return data;
    }

    public void setData(List<ResourceRelation> data) {
        this.data = data;
    }

    public static class Builder {
        private final Count built = new Count();

        public Builder count(Integer count) {
            built.count = count;
            return this;
        }

        public Builder data(List<ResourceRelation> data) {
            built.data = data;
            return this;
        }

        public Count build() {
            return built;
        }
    }
}
