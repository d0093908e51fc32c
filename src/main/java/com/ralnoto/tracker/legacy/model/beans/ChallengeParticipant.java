/*
 * Describes one participation in a challenge: who joined (subject), the team, the target object,
 * custom data, the list of values, the rank, the name, the join time and links. The id getter and
 * the links getter carry itemaccess tags. A nested wrapper holds only the custom data. The builder
 * fills every field on a single instance and returns that instance.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.Object;
import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * A participation in a challenge: the user, the team, the values and the rank.
 */
public class ChallengeParticipant {
    String id;
    Subject subject;
    Team team;
    /**
     * Object here is this package's own Object class, imported by name, not java.lang.Object.
     */
    Object object;
    Custom custom;
    /**
     * A list of boxed Doubles; entries and the list itself may be null, and the getter returns
     * this list, not a copy.
     */
    List<Double> values;
    /**
     * Boxed, so a participant without a rank has null here rather than 0.
     */
    Integer rank;
    String name;
    /**
     * Kept as raw text; nothing here parses it into a time.
     */
    String joinTime;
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

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * Tagged as the item's collection of links; the list is returned as stored.
     */
    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** Custom data of a participation: when the user last looked at the challenge. */
    /**
     * Body of an update of a participation's custom data: {"custom": {...}} (for example the
     * hideNotifications flag).
     */
    public static class ChallengeParticipantCustom {
        /**
         * The only field of the wrapper, so serializing a wrapper yields an object whose single
         * key is custom.
         */
        Custom custom;

        /**
         * Leaves custom null until setCustom is called.
         */
        public ChallengeParticipantCustom() {
        }

        /**
         * Stores the given Custom as is, without copying it.
         */
        public ChallengeParticipantCustom(Custom custom) {
            this.custom = custom;
        }

        public Custom getCustom() {
            return custom;
        }

        public void setCustom(Custom custom) {
            this.custom = custom;
        }
    }

    /**
     * Every method writes straight into one ChallengeParticipant, so the fields set before build
     * are the only ones filled; any field left out stays null.
     */
    public static class Builder {
        private final ChallengeParticipant built = new ChallengeParticipant();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public Builder team(Team team) {
            built.team = team;
            return this;
        }

        public Builder object(Object object) {
            built.object = object;
            return this;
        }

        public Builder custom(Custom custom) {
            built.custom = custom;
            return this;
        }

        public Builder values(List<Double> values) {
            built.values = values;
            return this;
        }

        public Builder rank(Integer rank) {
            built.rank = rank;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder joinTime(String joinTime) {
            built.joinTime = joinTime;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Returns the same instance each time, not a new one.
         */
        public ChallengeParticipant build() {
            return built;
        }
    }
}
