/*
 * Device is a read-only view of a device record: it has getters only, and its private fields are
 * filled through the nested Builder. The Builder creates one Device up front and writes each value
 * straight into it. The Type enum pairs constants with lowercase strings. The type field is a
 * plain String, and no code here ties it to the enum, so any string is accepted.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

@SuppressWarnings("unused")
public class Device {

    /**
     * Each constant holds the lowercase string that getType() returns, for example FCM gives
     * "fcm".
     */
    public enum Type {
        APNS("apns"),
        GCM("gcm"),
        FCM("fcm");

        /**
         * Assigned only in the constructor, so each constant keeps its string for the life of the
         * program.
         */
        private String mType;

        Type(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    private String expirationTime;
    private String id;
    private String kind;
    private String language;
    /**
     * Starts as null rather than an empty list, so getLinks() returns null until links() is called
     * with a list.
     */
    private List<Link> links = null;
    private String modificationTime;
    private Sharing sharing;
    private Subject subject;
    private String token;
    private String type;
    /**
     * Boxed Boolean, so a device whose valid() was never set reports null rather than false.
     */
    private Boolean valid;

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this Device.
     */
    public List<Link> getLinks() {
        return links;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public Boolean getValid() {
        return valid;
    }


    /**
     * The target Device is created together with the Builder, and every setter writes into that
     * one instance, so one Builder yields exactly one Device.
     */
    public static class Builder {
        private Device toBuild = new Device();

        /**
         * Returns the same object on every call, so setter calls made after build() still change a
         * Device that was already handed out.
         */
        public Device build() {
            return toBuild;
        }

        public Builder expirationTime(String expireTime) {
            toBuild.expirationTime = expireTime;
            return this;
        }

        public Builder id(String id) {
            toBuild.id = id;
            return this;
        }

        public Builder kind(String kind) {
            toBuild.kind = kind;
            return this;
        }

        public Builder language(String language) {
            toBuild.language = language;
            return this;
        }

        public Builder links(List<Link> links) {
            toBuild.links = links;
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

        public Builder subject(Subject subject) {
            toBuild.subject = subject;
            return this;
        }

        public Builder token(String token) {
            toBuild.token = token;
            return this;
        }

        /**
         * Stores the string unchecked; Type.getType() supplies the three known values, and nothing
         * stops other strings.
         */
        public Builder type(String type) {
            toBuild.type = type;
            return this;
        }

        public Builder valid(Boolean valid) {
            toBuild.valid = valid;
            return this;
        }
    }

}
