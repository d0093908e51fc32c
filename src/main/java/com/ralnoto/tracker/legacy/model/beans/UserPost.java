/*
 * Models a user post for Parceler, with the item-access annotations marking which getters give the
 * id, creation time, modification time and validity flag. Posts are assembled through the Builder,
 * whose build step rejects a post with no object. A chart state holder can be attached afterwards
 * through its setter.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.common.ObjectChecks;
import com.ralnoto.tracker.legacy.holders.TwoListState;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;

import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class UserPost {

    private Boolean valid;

    private Subject subject;

    private List<Link> links;

    private String id;

    @NonNull
    private String time;

    private String modificationTime;

    private String kind;

    private Sharing sharing;

    private PostObject object;

    /**
     * Transient and never set by the Builder; it only holds what setChartHolder was given.
     */
    private transient TwoListState chartHolder;

    public TwoListState getChartHolder() {
        return this.chartHolder;
    }

    public void setChartHolder(final TwoListState chartHolder) {
        this.chartHolder = chartHolder;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public Subject getSubject() {
        return subject;
    }

    public List<Link> getLinks() {
        return links;
    }

    @ItemId
    public String getId() {
        return id;
    }

    /**
     * Annotated non-null, but neither build nor checkData checks it, so a Builder that never calls
     * time leaves it null.
     */
    @ItemCreationTime
    @NonNull
    public String getTime() {
        return time;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public PostObject getObject() {
        return object;
    }

    public String getKind() {
        return kind;
    }

    public boolean hasObject() {
        return object != null;
    }

    /**
     * Only object is checked; every other field may stay null.
     */
    private void checkData() {
        ObjectChecks.requireNonNull(object, "object is mandatory");
    }

    /**
     * Every setter writes into one shared UserPost.
     */
    public static class Builder {

        private UserPost toBuild = new UserPost();

        public Builder valid(Boolean valid) {
            toBuild.valid = valid;
            return this;
        }

        public Builder subject(Subject subject) {
            toBuild.subject = subject;
            return this;
        }

        public Builder links(List<Link> links) {
            toBuild.links = links;
            return this;
        }

        public Builder id(String id) {
            toBuild.id = id;
            return this;
        }

        public Builder time(String time) {
            toBuild.time = time;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            toBuild.modificationTime = modificationTime;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            toBuild.sharing = sharing;
            return this;
        }

        public Builder object(PostObject object) {
            toBuild.object = object;
            return this;
        }

        /**
         * Runs checkData first, so a Builder that never received an object fails here instead of
         * returning a post without one.
         */
        public UserPost build() {
            toBuild.checkData();
            return toBuild;
        }

        public Builder kind(final String kind) {
            toBuild.kind = kind;
            return this;
        }
    }
}
