package com.ralnoto.tracker.legacy.model;

import java.util.Date;

/**
 * A period picked by the user, from one time (inclusive) to another (exclusive), in epoch
 * milliseconds.
 */
public class CustomTimePeriod {
    long from;
    long before;

    public CustomTimePeriod(long from, long before) {
        this.from = from;
        this.before = before;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getBefore() {
        return before;
    }

    public void setBefore(long before) {
        this.before = before;
    }

    public Date getFromDate() {
        return new Date(from);
    }

    public Date getBeforeDate() {
        return new Date(before);
    }
}
