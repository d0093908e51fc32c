/*
 * Carries the edited name, description, end time and links of a challenge, filled either through
 * the setters or the four-argument constructor. toSocialChallenge passes the four values to
 * SocialChallenge's builder, so the edited values can replace those on screen.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * New name, description and end time of a challenge.
 */
public class UpdateChallengeRequest {
    String name;
    String description;
    String endTime;
    public List<Link> links;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public UpdateChallengeRequest() {
    }

    /**
     * Note the argument order: links comes before endTime, unlike the field order, so positional
     * callers must pass them in this sequence.
     */
    public UpdateChallengeRequest(String name, String description, List<Link> links, String endTime) {
        this.name = name;
        this.description = description;
        this.links = links;
        this.endTime = endTime;
    }

    /** The challenge with the new values, for updating the challenge shown. */
    public SocialChallenge toSocialChallenge() {
        // Builds a fresh challenge from these four values only; no other field of the challenge is
        // set here.
        return new SocialChallenge.Builder()
                .name(name)
                .description(description)
                .endTime(endTime)
                .links(links)
                .build();
    }
}
