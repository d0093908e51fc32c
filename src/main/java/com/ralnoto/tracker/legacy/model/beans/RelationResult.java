/*
 * Holds one follow relation read from the server: the following and followed Subjects, a status,
 * and the relation's links. The id getter carries @ItemId and the links getter @ItemCollection for
 * the itemaccess annotations.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * A follow relation between a follower and a leader, with its status.
 */
public class RelationResult {
    String id;
    Subject follower;
    Subject leader;
    /**
     * Status is free text; no set of allowed values is enforced in this class.
     */
    String status;
    /**
     * Stays null when never set; the getter returns the list itself, not a copy.
     */
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Subject getFollower() {
        return follower;
    }

    public void setFollower(Subject follower) {
        this.follower = follower;
    }

    public Subject getLeader() {
        return leader;
    }

    public void setLeader(Subject leader) {
        this.leader = leader;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
