/*
 * Says who can see an object through three nullable Booleans (public, group, user) and an optional
 * list of subjects. It is filled by setters or the Builder and carried through parcels by
 * Sharing$$Parcelable.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Who can see an object: everyone, groups, users, or the listed subjects.
 */
public class Sharing {
    /**
     * "public" is a reserved word in Java, so the field is named thePublic and Gson maps it to the
     * JSON key "public".
     */
    @SerializedName("public")
    Boolean thePublic;
    /**
     * The flags are boxed, so null (not given) stays apart from false, and the parcel format keeps
     * that third state.
     */
    Boolean group;
    Boolean user;
    /**
     * Subject entries kept as given; the getter returns the list itself, not a copy.
     */
    List<Subject> subjects;

    public Boolean getThePublic() {
        return thePublic;
    }

    public void setThePublic(Boolean thePublic) {
        this.thePublic = thePublic;
    }

    public Boolean getGroup() {
        return group;
    }

    public void setGroup(Boolean group) {
        this.group = group;
    }

    public Boolean getUser() {
        return user;
    }

    public void setUser(Boolean user) {
        this.user = user;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    /**
     * build returns the one instance this Builder fills, so later setter calls on the Builder
     * change the Sharing already returned.
     */
    public static class Builder {
        private final Sharing built = new Sharing();

        public Builder thePublic(Boolean thePublic) {
            built.thePublic = thePublic;
            return this;
        }

        public Builder group(Boolean group) {
            built.group = group;
            return this;
        }

        public Builder user(Boolean user) {
            built.user = user;
            return this;
        }

        public Builder subjects(List<Subject> subjects) {
            built.subjects = subjects;
            return this;
        }

        public Sharing build() {
            return built;
        }
    }
}
