/*
 * Describes a circle of users: an id tagged as the item id, a name, a relation string, the sharing
 * settings, a nullable public flag mapped from the JSON key "public", and a list of links tagged
 * as the item's collection. All fields are mutable through setters or filled through the builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * A circle: a group of users the user shares something with.
 */
public class Circle {
    String id;
    String name;
    /**
     * Free text; no set of allowed values is checked here.
     */
    String relation;
    Sharing sharing;
    /**
     * Java cannot name a field public, so Gson maps the JSON key "public" onto thePublic; it is
     * boxed and may be null.
     */
    @SerializedName("public")
    Boolean thePublic;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public void setThePublic(Boolean thePublic) {
        this.thePublic = thePublic;
    }

    /**
     * Returns the stored list itself, so changes to it show up in this circle.
     */
    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class Builder {
        private final Circle built = new Circle();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder relation(String relation) {
            built.relation = relation;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        /**
         * Named isPublic in the builder but sets thePublic, the same field that setThePublic
         * writes.
         */
        public Builder isPublic(Boolean thePublic) {
            built.thePublic = thePublic;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Returns the builder's single instance; calling builder methods afterwards still changes
         * this circle.
         */
        public Circle build() {
            return built;
        }
    }
}
