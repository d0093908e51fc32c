package com.ralnoto.tracker.legacy.model.beans;

/**
 * A row of a challenge leaderboard: a user, the value and the rank.
 */
public class ChallengeLeaderboardUser {
    String id;
    String displayName;
    String avatarUrl;
    String rank;
    Double value;
    boolean valid;
    Team team;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public ChallengeLeaderboardUser() {
    }

    /**
     * A leaderboard row as the challenge service builds it from a participant: its rank text,
     * profile image, display name, first value, the participant's id and whether the participant's
     * profile is invalid (then the row is not valid).
     */
    public ChallengeLeaderboardUser(String rank, String avatarUrl, String displayName, Double value, String id, boolean invalid) {
        this(id, displayName, avatarUrl, rank, value, !invalid);
    }

    public ChallengeLeaderboardUser(String id, String displayName, String avatarUrl, String rank, Double value, boolean valid) {
        this.id = id;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.rank = rank;
        this.value = value;
        this.valid = valid;
    }
}
