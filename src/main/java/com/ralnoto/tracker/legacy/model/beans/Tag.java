/*
 * Holds a tag record and is marked for Parceler so Tag$$Parcelable can copy it into Android
 * parcels. The record has a kind, a value, a count, timestamps, sharing, subject, client, creator,
 * links and a nested Entity. Most fields are package-private, so the wrappers in this package read
 * and set them directly. Builder fills a single Tag, and Entity is a small nested record with
 * chaining setters.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.custom.Client;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator;

import java.util.List;

import org.parceler.Parcel;

@Parcel public class Tag {

    public static String INVITE = "invite";
    public static String JURY = "jury";
    public static String LIKE_VALUE = "like";
    public static String REACTION = "reaction";
    public static String SOCIAL = "social";
    Client client;
    int count;
    /**
     * Unlike its sibling fields this one is private and has no setter, so Tag$$Parcelable has to
     * use InjectionUtil to read and set it.
     */
    private Creator creator;
    Entity entity;
    String expirationTime;
    String id;
    String kind;
    List<Link> links;
    String modificationTime;
    String radioset;
    Sharing sharing;
    Subject subject;
    /**
     * Boxed so that null stays distinct from false; the parcel wrapper writes a -1 marker for
     * null.
     */
    Boolean valid;
    String value;

    public Client getClient() {
        return this.client;
    }

    public int getCount() {
        return this.count;
    }

    public Creator getCreator() {
        return this.creator;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public String getExpirationTime() {
        return this.expirationTime;
    }

    public String getId() {
        return this.id;
    }

    public String getKind() {
        return this.kind;
    }

    public List<Link> getLinks() {
        return this.links;
    }

    public String getModificationTime() {
        return this.modificationTime;
    }

    public String getRadioset() {
        return this.radioset;
    }

    public Sharing getSharing() {
        return this.sharing;
    }

    public Subject getSubject() {
        return this.subject;
    }

    public Boolean getValid() {
        return this.valid;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * This is the only setter on Tag itself; other fields are set by Builder, the parcel wrapper
     * or other code in this package.
     */
    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    /**
     * Setters return this, so calls chain as new Entity().setId(id).setKind(kind). links has no
     * setter here, so it stays null unless code in this package assigns it.
     */
    @Parcel public static class Entity {
        String id;
        String kind;
        List<Link> links;

        public String getId() {
            return this.id;
        }

        public String getKind() {
            return this.kind;
        }

        public List<Link> getLinks() {
            return this.links;
        }

        public Entity setId(String id) {
            this.id = id;
            return this;
        }

        public Entity setKind(String kind) {
            this.kind = kind;
            return this;
        }
    }

    /**
     * Every method writes into one Tag created with the Builder, and build returns that same
     * object, so setter calls after build change the Tag already returned.
     */
    public static class Builder {
        Tag toBuild = new Tag();

        public Builder entity(Entity entity) {
            this.toBuild.entity = entity;
            return this;
        }

        /**
         * Creates a new Entity with only id and kind set, leaving its links null.
         */
        public Builder entity(String entityId, String entityKind) {
            Entity entity = new Entity();
            entity.id = entityId;
            entity.kind = entityKind;
            this.toBuild.entity = entity;
            return this;
        }

        public Tag build() {
            return this.toBuild;
        }

        public Builder links(List<Link> links) {
            this.toBuild.links = links;
            return this;
        }

        public Builder radioset(String radioset) {
            this.toBuild.radioset = radioset;
            return this;
        }

        /**
         * Takes a primitive, so a Tag built here has valid set to TRUE or FALSE; valid stays null
         * only when this method is never called.
         */
        public Builder valid(boolean valid) {
            this.toBuild.valid = Boolean.valueOf(valid);
            return this;
        }

        public Builder value(String value) {
            this.toBuild.value = value;
            return this;
        }
    }
}
