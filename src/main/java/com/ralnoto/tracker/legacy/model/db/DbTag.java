/*
 * Keeps one tag the user set on an entity as a row of the "Tags" table. A row holds which entity
 * is tagged (its id and kind, and the localEntity flag), the tag's group and value, the server
 * link, a target count, a creation timestamp and the synced flag. Rows are made through Builder or
 * the chained setters, each of which returns the same object. getRadioset reads the same group
 * field as getGroup.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A tag (e.g. a like) the user set on an entity, kept until it is uploaded.
 */
@Table(name = "Tags", id = "_id")
public class DbTag extends BaseFenveriaModel {
    @Column(name = "EntityId")
    public String entityId;
    @Column(name = "EntityKind")
    public String entityKind;
    @Column(name = "LocalEntity")
    public boolean localEntity;
    /**
     * The field group is stored in the column "TagGroup" and value in "TagValue"; code that
     * queries the table must use these column names, not the field names.
     */
    @Column(name = "TagGroup")
    public String group;
    @Column(name = "TagValue")
    public String value;
    @Column(name = "Self")
    public String self;
    /**
     * Boxed, so valid may be null as well as true or false; unboxing a null here throws
     * NullPointerException.
     */
    @Column(name = "Valid")
    public Boolean valid;
    /**
     * Defaults to 0 when never set.
     */
    @Column(name = "TargetCount")
    public int targetCount;
    /**
     * Filled with the clock in milliseconds when the object is constructed. A Builder's instance
     * is made when the Builder is, so its stamp is the builder's creation time unless timestamp()
     * overrides it.
     */
    @Column(name = "Timestamp")
    public long timestamp = System.currentTimeMillis();
    /**
     * A primitive, so a new tag starts unsynced.
     */
    @Column(name = "Synced")
    public boolean synced;

    public String getEntityId() {
        return entityId;
    }

    public DbTag setEntityId(String entityId) {
        this.entityId = entityId;
        return this;
    }

    public String getEntityKind() {
        return entityKind;
    }

    public DbTag setEntityKind(String entityKind) {
        this.entityKind = entityKind;
        return this;
    }

    public boolean isLocalEntity() {
        return localEntity;
    }

    public DbTag setLocalEntity(boolean localEntity) {
        this.localEntity = localEntity;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public DbTag setGroup(String group) {
        this.group = group;
        return this;
    }

    public String getValue() {
        return value;
    }

    public DbTag setValue(String value) {
        this.value = value;
        return this;
    }

    public String getSelf() {
        return self;
    }

    public DbTag setSelf(String self) {
        this.self = self;
        return this;
    }

    public Boolean getValid() {
        return valid;
    }

    public DbTag setValid(Boolean valid) {
        this.valid = valid;
        return this;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public DbTag setTargetCount(int targetCount) {
        this.targetCount = targetCount;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DbTag setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public boolean isSynced() {
        return synced;
    }

    public DbTag setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    /** The tag group, which is the radioset of the server tag. */
    public String getRadioset() {
        return group;
    }

    /**
     * Each method writes one field of the single instance created here and returns the builder, so
     * calls chain.
     */
    public static class Builder {
        private final DbTag built = new DbTag();

        public Builder entityId(String entityId) {
            built.entityId = entityId;
            return this;
        }

        public Builder entityKind(String entityKind) {
            built.entityKind = entityKind;
            return this;
        }

        public Builder localEntity(boolean localEntity) {
            built.localEntity = localEntity;
            return this;
        }

        public Builder group(String group) {
            built.group = group;
            return this;
        }

        public Builder value(String value) {
            built.value = value;
            return this;
        }

        public Builder self(String self) {
            built.self = self;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder targetCount(int targetCount) {
            built.targetCount = targetCount;
            return this;
        }

        public Builder timestamp(long timestamp) {
            built.timestamp = timestamp;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Returns that held instance, not a copy, so further builder calls still change the
         * returned tag.
         */
        public DbTag build() {
            return built;
        }
    }
}
