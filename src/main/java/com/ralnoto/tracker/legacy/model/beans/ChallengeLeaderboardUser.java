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

    public ChallengeLeaderboardUser(String id, String displayName, String avatarUrl, String rank, Double value, boolean valid) {
        this.id = id;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.rank = rank;
        this.value = value;
        this.valid = valid;
    }
}
