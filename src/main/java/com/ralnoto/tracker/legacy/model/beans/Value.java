package com.ralnoto.tracker.legacy.model.beans;

/**
 * An entry of a list of users (e.g. blocked users).
 */
public class Value {
    String id;
    String kind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
