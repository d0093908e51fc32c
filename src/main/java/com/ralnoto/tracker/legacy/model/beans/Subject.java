/*
 * Plain bean for a subject, filled through setters or SubjectBuilder; Subject$$Parcelable reads
 * and writes its package-private fields directly. The kind field is a free string: Kind lists the
 * expected values, but nothing here checks the field against them.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * The owner or addressee of an object: its id and kind (user, group, tenant).
 */
public class Subject {
    String id;
    String kind;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** Kinds of subjects. */
    public enum Kind {
        USER("user"),
        GROUP("group"),
        TENANT("tenant");

        public final String kind;

        Kind(String kind) {
            this.kind = kind;
        }

        public String getKind() {
            return kind;
        }
    }

    public static class SubjectBuilder {
        private final Subject built = new Subject();

        public SubjectBuilder id(String id) {
            built.id = id;
            return this;
        }

        public SubjectBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public SubjectBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Returns the single instance the builder has been filling, so later builder calls still
         * change the returned Subject.
         */
        public Subject build() {
            return built;
        }
    }
}
