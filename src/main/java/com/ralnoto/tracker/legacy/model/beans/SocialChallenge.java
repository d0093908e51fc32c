/*
 * Models a challenge as read from or sent to the server: what it counts, its period, its sharing,
 * media, aggregates, conditions and parameters, plus the user's participation state. Helper
 * methods classify a challenge from its fields: whether it counts media, whether a jury ranks it,
 * and whether it is a nutrition quiz. A nested comparator orders challenges for display. The
 * Builder fills the same fields the setters do.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.challenges.ChallengeCustom;
import itemaccess.ItemCollection;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.Comparator;
import java.util.List;

/**
 * A challenge: what is counted and how, its period, teams and media, and the user's participation.
 */
public class SocialChallenge {
    String id;
    String kind;
    String name;
    String description;
    String collection;
    /**
     * All times are kept as text; only EndDateNameComparator reads one, and it compares endTime as
     * a string without parsing it.
     */
    String startTime;
    String endTime;
    String showTime;
    String expirationTime;
    String modificationTime;
    Boolean valid;
    /**
     * Both counts are boxed and stay null when never set.
     */
    Integer participantCount;
    Integer teamCount;
    Boolean hasTeams;
    /**
     * Two Subjects are kept. getCreatorId prefers creator and falls back to subject when creator
     * is null.
     */
    Subject subject;
    Subject creator;
    Sharing sharing;
    ChallengeCustom custom;
    List<Medium> media;
    List<Aggregate> aggregates;
    List<Condition> conditions;
    List<ChallengeParameter> parameters;
    List<Link> links;
    /**
     * The participation state; null when never set.
     */
    Status status;
    /**
     * A primitive boolean, so it is false unless set, with no null state.
     */
    boolean userParticipant;

    @ItemId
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

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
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

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Integer getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(Integer participantCount) {
        this.participantCount = participantCount;
    }

    public Integer getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(Integer teamCount) {
        this.teamCount = teamCount;
    }

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Subject getCreator() {
        return creator;
    }

    public void setCreator(Subject creator) {
        this.creator = creator;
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

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public List<Aggregate> getAggregates() {
        return aggregates;
    }

    public void setAggregates(List<Aggregate> aggregates) {
        this.aggregates = aggregates;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public List<ChallengeParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<ChallengeParameter> parameters) {
        this.parameters = parameters;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUserParticipant() {
        return userParticipant;
    }

    public void setUserParticipant(boolean userParticipant) {
        this.userParticipant = userParticipant;
    }

    /** Id of the user who created the challenge, or null. */
    public String getCreatorId() {
        // When creator is set, its id is returned even if that id is null; subject is used only
        // when creator itself is null. Both null gives null.
        Subject owner = creator != null ? creator : subject;
        return owner != null ? owner.getId() : null;
    }

    /** A photo contest: the challenge counts media. */
    public boolean isElvoNor() {
        // The constant comes first in equals, so a null collection simply gives false.
        return CreateChallengeRequest.Collection.MEDIA.getType().equals(collection);
    }

    /** A photo contest judged by a jury: its media are ranked by jury likes. */
    public boolean isBestPhotoByJury() {
        // The challenge must count media and have aggregates before any field is checked.
        if (!isElvoNor() || aggregates == null) {
            return false;
        }
        for (Aggregate aggregate : aggregates) {
            // Any single aggregate whose field text contains "jury" is enough. Null aggregates and
            // null fields are skipped, not treated as a match.
            if (aggregate != null && aggregate.getField() != null && aggregate.getField().contains("jury")) {
                return true;
            }
        }
        return false;
    }

    /** A nutrition quiz: one of its conditions asks for quiz messages. */
    public boolean isQuizChallenge() {
        // A null conditions list means it is not a quiz.
        if (conditions == null) {
            return false;
        }
        for (Condition condition : conditions) {
            // The first condition whose values contain "nutrition_quiz" decides. Null conditions
            // and null values are skipped.
            if (condition != null && condition.getValues() != null && condition.getValues().contains("nutrition_quiz")) {
                return true;
            }
        }
        return false;
    }

    /** State of the user's participation in a challenge. */
    public enum Status {
        /**
         * Read from status, which may also be null when no state was given.
         */
        PENDING,
        ACCEPTED,
        FINISHED
    }

    /** The fields a challenge can count. */
    public enum Field {
        /**
         * name() returns each constant exactly as spelled, in lowercase.
         */
        distance,
        rundistance,
        cycledistance,
        walkdistance,
        swimdistance,
        skidistance,
        waterdistance,
        stepdistance,
        steps,
        duration,
        energy,
        normenergy,
        ascent,
        descent
    }

    /** How a challenge is won. */
    public enum GoalType {
        /**
         * The constants are uppercase words joined by underscores.
         */
        MOST,
        MOST_DAYS,
        MOST_IN_DURATION,
        FASTEST_IN_TIME,
        MOST_MEMBERS
    }

    /** Orders challenges by end time (ISO text), then by name; missing values come last. */
    public static class EndDateNameComparator implements Comparator<SocialChallenge> {
        @Override
        public int compare(SocialChallenge a, SocialChallenge b) {
            // End time decides first, and name is compared only on a tie. For example, two
            // challenges with the same endTime named "Alpha" and "Beta" give "Alpha" first. The
            // challenges passed in must not be null themselves.
            int byEnd = compareNullsLast(a.getEndTime(), b.getEndTime());
            return byEnd != 0 ? byEnd : compareNullsLast(a.getName(), b.getName());
        }

        /**
         * A null value sorts after any non-null one: (null, "x") gives 1 and two nulls give 0.
         */
        private static int compareNullsLast(String x, String y) {
            if (x == null) {
                return y == null ? 0 : 1;
            }
            if (y == null) {
                return -1;
            }
            // String.compareTo compares by character code and is case-sensitive, so "Zed" sorts
            // before "alpha".
            return x.compareTo(y);
        }
    }

    /**
     * Each setter writes into one SocialChallenge. build returns that instance, not a copy, so
     * calls made on the Builder after build still change it.
     */
    public static class Builder {
        private final SocialChallenge built = new SocialChallenge();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder description(String description) {
            built.description = description;
            return this;
        }

        public Builder collection(String collection) {
            built.collection = collection;
            return this;
        }

        public Builder startTime(String startTime) {
            built.startTime = startTime;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder showTime(String showTime) {
            built.showTime = showTime;
            return this;
        }

        public Builder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder participantCount(Integer participantCount) {
            built.participantCount = participantCount;
            return this;
        }

        public Builder teamCount(Integer teamCount) {
            built.teamCount = teamCount;
            return this;
        }

        public Builder hasTeams(Boolean hasTeams) {
            built.hasTeams = hasTeams;
            return this;
        }

        public Builder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public Builder creator(Subject creator) {
            built.creator = creator;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder custom(ChallengeCustom custom) {
            built.custom = custom;
            return this;
        }

        public Builder media(List<Medium> media) {
            built.media = media;
            return this;
        }

        public Builder aggregates(List<Aggregate> aggregates) {
            built.aggregates = aggregates;
            return this;
        }

        public Builder conditions(List<Condition> conditions) {
            built.conditions = conditions;
            return this;
        }

        public Builder parameters(List<ChallengeParameter> parameters) {
            built.parameters = parameters;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Builder status(Status status) {
            built.status = status;
            return this;
        }

        public Builder userParticipant(boolean userParticipant) {
            built.userParticipant = userParticipant;
            return this;
        }

        public SocialChallenge build() {
            return built;
        }
    }
}
