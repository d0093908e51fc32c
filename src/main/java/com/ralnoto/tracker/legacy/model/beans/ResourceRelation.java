package com.ralnoto.tracker.legacy.model.beans;

/**
 * Count of related resources of a kind (e.g. followed users), or the counts of a counts=* answer.
 */
public class ResourceRelation {
    String kind;
    int count;
    java.util.Map<String, Integer> counts;

    public java.util.Map<String, Integer> getCounts() {
        return counts;
    }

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
