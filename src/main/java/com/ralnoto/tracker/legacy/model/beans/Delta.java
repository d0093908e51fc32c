package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The change of a health score against the previous one: score is the difference in points
 * (negative when the score fell; 0 when unchanged or not given).
 */
public class Delta {
    @SerializedName("score")
    int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
