/*
 * Carries the number of coach messages together with the response's links, each with a getter and
 * setter.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import com.ralnoto.tracker.legacy.model.beans.Link;
import java.util.List;

/**
 * Number of coach messages.
 */
public class CoachMessagesCountResponse {
    /**
     * Boxed, so an absent count reads as null rather than zero.
     */
    Integer count;
    List<com.ralnoto.tracker.legacy.model.beans.Link> links;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<com.ralnoto.tracker.legacy.model.beans.Link> getLinks() {
        return links;
    }

    public void setLinks(List<com.ralnoto.tracker.legacy.model.beans.Link> links) {
        this.links = links;
    }
}
