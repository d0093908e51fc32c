/*
 * Holds one night of sleep as the body of a store request. It can be filled through the setters or
 * through the chained Builder, which writes the fields directly and returns the same object from
 * build.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A night of sleep to store.
 */
public class PostSleepRequest {
    /**
     * Both times are kept as plain text. Nothing here parses them or checks that endTime comes
     * after time.
     */
    String time;
    String endTime;
    /**
     * bed, asleep and awoken are boxed Integers, so any value never set stays null rather than 0.
     */
    Integer bed;
    Integer asleep;
    Integer awoken;
    String originId;
    /**
     * originId and serverId are independent text fields; setting one does not fill or clear the
     * other.
     */
    String serverId;
    String source;
    /**
     * The array is stored and returned as given, not copied, so a caller that changes its elements
     * changes this request too.
     */
    String[] sources;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getBed() {
        return bed;
    }

    public void setBed(Integer bed) {
        this.bed = bed;
    }

    public Integer getAsleep() {
        return asleep;
    }

    public void setAsleep(Integer asleep) {
        this.asleep = asleep;
    }

    public Integer getAwoken() {
        return awoken;
    }

    public void setAwoken(Integer awoken) {
        this.awoken = awoken;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    /**
     * Every setter writes into the single instance created with the Builder. build returns that
     * instance, not a copy, so setter calls made after build still change the object already
     * handed out.
     */
    public static class Builder {
        private final PostSleepRequest built = new PostSleepRequest();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder bed(Integer bed) {
            built.bed = bed;
            return this;
        }

        public Builder asleep(Integer asleep) {
            built.asleep = asleep;
            return this;
        }

        public Builder awoken(Integer awoken) {
            built.awoken = awoken;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public Builder serverId(String serverId) {
            built.serverId = serverId;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder sources(String[] sources) {
            built.sources = sources;
            return this;
        }

        public PostSleepRequest build() {
            return built;
        }
    }
}
