package com.ralnoto.tracker.legacy.model.beans;

/**
 * How a registered user relates to the tenant that invited them, as the user profile's
 * "relation" value. MODERATED: the account is managed (moderated) by the tenant.
 */
public enum Relation {
    MODERATED("moderated");

    private final String relation;

    Relation(String relation) {
        this.relation = relation;
    }

    /** The value sent to the server. */
    public String getRelation() {
        return relation;
    }
}
