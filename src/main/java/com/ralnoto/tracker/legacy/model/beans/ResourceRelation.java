package com.ralnoto.tracker.legacy.model.beans;

/**
 * Count of related resources of a kind (e.g. followed users).
 */
public class ResourceRelation {
    String kind;
    int count;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
