/*
 * Holds three nullable sharing switches (public, group, user) and a builder that writes them
 * directly onto one instance.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * A sharing default: whether a kind of data is shared publicly, with groups or with users.
 */
public class Category {
    /**
     * Java does not allow a field named public, so Gson's SerializedName maps the JSON key
     * "public" onto thePublic.
     */
    @SerializedName("public")
    Boolean thePublic;
    /**
     * All three switches are boxed, so each can be null as well as true or false; callers must
     * decide what null means.
     */
    Boolean group;
    Boolean user;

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

    /**
     * Each setter writes into the same instance, and build returns it without copying.
     */
    public static class Builder {
        private final Category built = new Category();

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

        public Category build() {
            return built;
        }
    }
}
