/*
 * Holds the default sharing category for new data of three kinds: movement, health score and
 * achievement. Each is a Category set through the setters or the Builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Default sharing of new data per kind.
 */
public class SharingDefaults {
    /**
     * Any kind whose Category was never set stays null, and nothing here supplies a fallback.
     */
    Category movement;
    Category healthscore;
    Category achievement;

    public Category getMovement() {
        return movement;
    }

    public void setMovement(Category movement) {
        this.movement = movement;
    }

    public Category getHealthscore() {
        return healthscore;
    }

    public void setHealthscore(Category healthscore) {
        this.healthscore = healthscore;
    }

    public Category getAchievement() {
        return achievement;
    }

    public void setAchievement(Category achievement) {
        this.achievement = achievement;
    }

    /**
     * Writes straight into one SharingDefaults. build returns that instance, not a copy, so using
     * the Builder again after build changes the returned object.
     */
    public static class Builder {
        private final SharingDefaults built = new SharingDefaults();

        public Builder movement(Category movement) {
            built.movement = movement;
            return this;
        }

        public Builder healthscore(Category healthscore) {
            built.healthscore = healthscore;
            return this;
        }

        public Builder achievement(Category achievement) {
            built.achievement = achievement;
            return this;
        }

        public SharingDefaults build() {
            return built;
        }
    }
}
