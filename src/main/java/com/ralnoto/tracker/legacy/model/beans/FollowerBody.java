/*
 * One follow relation: the subject being followed, the follower, a status string and the validFrom
 * and invalidFrom times, with its links. The ItemId and ItemCollection annotations mark the id and
 * links getters for the itemaccess library.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * A follow relation: the subject, its status and how long it is valid.
 */
public class FollowerBody {
    String id;
    Subject subject;
    /**
     * Of the same type as subject; only the field names tell the followed party from the one who
     * follows.
     */
    Subject follower;
    /**
     * Kept as the raw string; nothing here checks it against Status.
     */
    String status;
    String validFrom;
    String invalidFrom;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Subject getFollower() {
        return follower;
    }

    public void setFollower(Subject follower) {
        this.follower = follower;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getInvalidFrom() {
        return invalidFrom;
    }

    public void setInvalidFrom(String invalidFrom) {
        this.invalidFrom = invalidFrom;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** Status of a follow relation. */
    public enum Status {
        PENDING("pending"),
        ACCEPTED("accepted"),
        REJECTED("rejected");

        private final String status;

        Status(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
