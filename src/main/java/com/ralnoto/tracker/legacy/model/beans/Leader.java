package com.ralnoto.tracker.legacy.model.beans;

/**
 * Count of leaders (followed entities) of a kind.
 */
public class Leader {
    String kind;
    Integer count;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
