/*
 * Maps one picture attached to a workout to a row of the WorkoutMedia table. Each row holds a
 * local URI string, a temporary flag, image and thumbnail strings, a source, a self link and a
 * synced flag. Values come in through chained setters or through the nested Builder, whose short
 * method names uri and self fill uriText and selfLink; both paths store values unchecked. The
 * workout column ties each row to a Workout row and cascades on its deletion, and the class keeps
 * its own synced column without extending SyncedModel.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A photo of a workout: the local image and, once uploaded, its server links.
 */
@Table(name = "WorkoutMedia", id = "_id")
public class WorkoutMedia extends BaseFenveriaModel {
    @Column(name = "Workout", onDelete = Column.ForeignKeyAction.CASCADE)
    public Workout workout;
    /**
     * The field is uriText but the column is named Uri, because the annotation sets the column
     * name.
     */
    @Column(name = "Uri")
    public String uriText;
    @Column(name = "Temporary")
    public boolean temporary;
    @Column(name = "Image")
    public String image;
    @Column(name = "Thumbnail")
    public String thumbnail;
    @Column(name = "Source")
    public String source;
    @Column(name = "SelfLink")
    public String selfLink;
    @Column(name = "Synced")
    public boolean synced;

    public Workout getWorkout() {
        return workout;
    }

    public WorkoutMedia setWorkout(Workout workout) {
        this.workout = workout;
        return this;
    }

    public String getUriText() {
        return uriText;
    }

    public WorkoutMedia setUriText(String uriText) {
        this.uriText = uriText;
        return this;
    }

    /**
     * Returns false for any row whose temporary flag was never set.
     */
    public boolean isTemporary() {
        return temporary;
    }

    public WorkoutMedia setTemporary(boolean temporary) {
        this.temporary = temporary;
        return this;
    }

    public String getImage() {
        return image;
    }

    public WorkoutMedia setImage(String image) {
        this.image = image;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public WorkoutMedia setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getSource() {
        return source;
    }

    public WorkoutMedia setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public WorkoutMedia setSelfLink(String selfLink) {
        this.selfLink = selfLink;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    /**
     * Only stores the flag. It does not override SyncedModel.setSynced, because WorkoutMedia's
     * parent is BaseFenveriaModel.
     */
    public WorkoutMedia setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public static class Builder {
        private final WorkoutMedia built = new WorkoutMedia();

        public Builder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public Builder uri(String uriText) {
            built.uriText = uriText;
            return this;
        }

        public Builder temporary(boolean temporary) {
            built.temporary = temporary;
            return this;
        }

        public Builder image(String image) {
            built.image = image;
            return this;
        }

        public Builder thumbnail(String thumbnail) {
            built.thumbnail = thumbnail;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder self(String selfLink) {
            built.selfLink = selfLink;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Hands out the Builder's single instance rather than a copy, so later builder calls still
         * change the returned object.
         */
        public WorkoutMedia build() {
            return built;
        }
    }
}
