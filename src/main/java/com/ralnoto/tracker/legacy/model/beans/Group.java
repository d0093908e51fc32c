/*
 * Models a group record (its description, followers, leaders, links, location, media, validity
 * flags and timestamps), read from JSON by Gson or assembled with DatumBuilder. As a
 * MediaContainer it exposes its media list through getMedia, so code that handles media can take a
 * Group without touching its other fields. The fields have getters only, so after construction
 * they change only through the builder that made the instance.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

import media.MediaContainer;
import com.google.gson.annotations.SerializedName;

public class Group implements MediaContainer {
    private String about;
    /**
     * Times are kept as raw strings; nothing in this class parses or compares them.
     */
    private String expirationTime;
    private List<Follower> followers;
    private String id;
    private String joinTime;
    private String kind;
    private List<Leader> leaders;
    private List<Link> links;
    private Location location;
    /**
     * Stays null when the JSON has no media entry and the builder never set it, so callers of
     * getMedia must allow for null.
     */
    private List<Medium> media;
    private String modificationTime;
    private GroupName name;
    private String relation;

    /**
     * public is a Java keyword, so the JSON key "public" is mapped onto this differently named
     * field.
     */
    @SerializedName("public")
    private Boolean thePublic;
    /**
     * Boxed Boolean, so a missing value stays null instead of becoming false.
     */
    private Boolean valid;

    public String getAbout() {
        return about;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public List<Follower> getFollowers() {
        return followers;
    }

    public String getId() {
        return id;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getKind() {
        return kind;
    }

    public List<Leader> getLeaders() {
        return leaders;
    }

    public List<Link> getLinks() {
        return links;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this group's media.
     */
    @Override
    public List<Medium> getMedia() {
        return media;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public GroupName getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public Boolean getValid() {
        return valid;
    }

    /**
     * Assembles a Group: each method sets one field on the single instance the builder holds and
     * returns the builder for chaining.
     */
    public static class DatumBuilder {
        private Group toBuild = new Group();

        public DatumBuilder about(String aboutValue) {
            this.toBuild.about = aboutValue;
            return this;
        }

        /**
         * Returns the same Group on every call, so setter calls after build still reach the
         * returned object.
         */
        public Group build() {
            return this.toBuild;
        }

        public DatumBuilder expirationTime(String expirationTimeValue) {
            this.toBuild.expirationTime = expirationTimeValue;
            return this;
        }

        public DatumBuilder followers(List<Follower> arg) {
            this.toBuild.followers = arg;
            return this;
        }

        public DatumBuilder id(String idValue) {
            this.toBuild.id = idValue;
            return this;
        }

        public DatumBuilder joinTime(String joinTimeValue) {
            this.toBuild.joinTime = joinTimeValue;
            return this;
        }

        public DatumBuilder kind(String kindValue) {
            this.toBuild.kind = kindValue;
            return this;
        }

        public DatumBuilder leaders(List<Leader> arg) {
            this.toBuild.leaders = arg;
            return this;
        }

        public DatumBuilder links(List<Link> arg) {
            this.toBuild.links = arg;
            return this;
        }

        public DatumBuilder location(Location arg) {
            this.toBuild.location = arg;
            return this;
        }

        public DatumBuilder media(List<Medium> arg) {
            this.toBuild.media = arg;
            return this;
        }

        public DatumBuilder modificationTime(String arg) {
            this.toBuild.modificationTime = arg;
            return this;
        }

        public DatumBuilder name(GroupName arg) {
            this.toBuild.name = arg;
            return this;
        }

        public DatumBuilder relation(String arg) {
            this.toBuild.relation = arg;
            return this;
        }

        public DatumBuilder thePublic(Boolean arg) {
            this.toBuild.thePublic = arg;
            return this;
        }

        public DatumBuilder valid(Boolean validValue) {
            this.toBuild.valid = validValue;
            return this;
        }
    }
}
