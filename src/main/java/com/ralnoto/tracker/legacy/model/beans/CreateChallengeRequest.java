/*
 * Request body for creating a challenge: name, description, times, the counted collection, team
 * and sharing flags, custom data, and three lists of conditions, aggregates and parameters. The
 * lists start empty and have no setters, so callers fill them through the lists that the getters
 * return or through addAggregate.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.challenges.ChallengeCustom;
import java.util.ArrayList;
import java.util.List;

/**
 * A new challenge as sent to the server: what is counted (collection, conditions, aggregates), when, and who sees it.
 */
public class CreateChallengeRequest {
    String name;
    String description;
    /**
     * time, startTime and endTime are plain strings; nothing here checks their format or that the
     * start comes before the end.
     */
    String time;
    String startTime;
    String endTime;
    String collection;
    /**
     * Boxed, so null means the flag is not set at all, which differs from false.
     */
    Boolean hasTeams;
    Sharing sharing;
    ChallengeCustom custom;
    /**
     * Created at construction, so a new request serialises these as empty lists rather than
     * leaving them out.
     */
    List<Condition> conditions = new ArrayList<>();
    List<Aggregate> aggregates = new ArrayList<>();
    List<ChallengeParameter> parameters = new ArrayList<>();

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public ChallengeCustom getCustom() {
        return custom;
    }

    public void setCustom(ChallengeCustom custom) {
        this.custom = custom;
    }

    /**
     * Returns the live list, not a copy: adding to it changes this request, which is the only way
     * to add conditions or parameters.
     */
    public List<Condition> getConditions() {
        return conditions;
    }

    public List<Aggregate> getAggregates() {
        return aggregates;
    }

    public List<ChallengeParameter> getParameters() {
        return parameters;
    }

    /**
     * Appends without any check, so the same aggregate can be added twice and null is accepted.
     */
    public void addAggregate(Aggregate aggregate) {
        aggregates.add(aggregate);
    }

    /** The collections a challenge can count. */
    public enum Collection {
        MOVES("moves"),
        SUMMARIES("summaries"),
        MESSAGES("messages"),
        MEDIA("media");

        private final String type;

        Collection(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
