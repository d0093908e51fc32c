/*
 * Stores one comment as a row of the "Comments" table, tied to its workout through the "Workout"
 * column, along with its text, its time and the valid and synced flags. Fields are filled by the
 * chained setters or by Builder. The getters for text and time are named text() and time(),
 * without a get prefix.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A comment written on a workout, kept until it is posted to the server.
 */
@Table(name = "Comments", id = "_id")
public class DbComment extends BaseFenveriaModel {
    /**
     * Declared with cascade on delete, so the foreign key ties the comment's lifetime to its
     * workout row.
     */
    @Column(name = "Workout", onDelete = Column.ForeignKeyAction.CASCADE)
    public Workout workout;
    @Column(name = "Text")
    public String text;
    @Column(name = "Time")
    public String time;
    @Column(name = "Valid")
    public boolean valid;
    /**
     * A primitive, so a new comment starts unsynced until synced(true) or setSynced(true) is
     * called.
     */
    @Column(name = "Synced")
    public boolean synced;
    @Column(name = "SelfLink")
    public String selfLink;

    public Workout getWorkout() {
        return workout;
    }

    public DbComment setWorkout(Workout workout) {
        this.workout = workout;
        return this;
    }

    public String text() {
        return text;
    }

    public DbComment setText(String text) {
        this.text = text;
        return this;
    }

    public String time() {
        return time;
    }

    public DbComment setTime(String time) {
        this.time = time;
        return this;
    }

    public boolean getValid() {
        return valid;
    }

    public DbComment setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DbComment setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public DbComment setSelfLink(String selfLink) {
        this.selfLink = selfLink;
        return this;
    }

    /**
     * Writes straight into one DbComment made with the builder; build() hands back that same
     * instance, so each builder serves one comment only.
     */
    public static class Builder {
        private final DbComment built = new DbComment();

        public Builder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public Builder text(String text) {
            built.text = text;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Sets selfLink, stored in the column "SelfLink".
         */
        public Builder self(String selfLink) {
            built.selfLink = selfLink;
            return this;
        }

        public DbComment build() {
            return built;
        }
    }
}
