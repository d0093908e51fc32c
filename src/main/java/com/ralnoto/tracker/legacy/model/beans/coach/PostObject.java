/*
 * Models the object of a feed post by extending UserMove with extra fields, so one Gson-mapped
 * type can hold any kind of post object. Fields the server leaves out for a given kind stay null.
 * A second move nests in innerObject under the JSON key object, and participantsCount is mapped
 * from participantCount. PostObject$$Parcelable reads and writes these fields directly in a fixed
 * order, so a new field must be added there too.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import com.google.gson.annotations.SerializedName;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import java.util.List;

/**
 * The object of a feed post: a move, an achievement, a challenge or a medium, with the fields of each.
 */
public class PostObject extends UserMove {
    String achievement;
    String earnedTime;
    Double pointsEarned;
    /**
     * Gson fills this from the JSON key object, not innerObject, so renaming the Java field leaves
     * the mapping unchanged.
     */
    @SerializedName("object")
    UserMove innerObject;
    List<Format> formats;
    String decision;
    String classification;
    String collection;
    List<Condition> conditions;
    List<Aggregate> aggregates;
    Boolean hasTeams;
    /**
     * Mapped from participantCount in JSON; the Java name has an extra letter.
     */
    @SerializedName("participantCount")
    Integer participantsCount;
    Integer teamCount;
    String startTime;

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getEarnedTime() {
        return earnedTime;
    }

    public void setEarnedTime(String earnedTime) {
        this.earnedTime = earnedTime;
    }

    public Double getPointsEarned() {
        return pointsEarned;
    }

    public void setPointsEarned(Double pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public UserMove getInnerObject() {
        return innerObject;
    }

    public void setInnerObject(UserMove innerObject) {
        this.innerObject = innerObject;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public void setFormats(List<Format> formats) {
        this.formats = formats;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public List<Aggregate> getAggregates() {
        return aggregates;
    }

    public void setAggregates(List<Aggregate> aggregates) {
        this.aggregates = aggregates;
    }

    /**
     * Returns the boxed value as stored: null means the server sent none, and unboxing it in a
     * condition would throw.
     */
    public Boolean hasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public void setParticipantsCount(Integer participantsCount) {
        this.participantsCount = participantsCount;
    }

    public Integer getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(Integer teamCount) {
        this.teamCount = teamCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * True when the inherited getSubject returns a non-null value; none of this post's own fields
     * are consulted.
     */
    public boolean hasSubject() {
        return getSubject() != null;
    }
}
