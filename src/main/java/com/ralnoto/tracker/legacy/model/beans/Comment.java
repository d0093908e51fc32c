/*
 * Describes a comment: an id, its creation and modification times as text, the comment text, who
 * wrote it (subject), what it is about (object), the sharing settings, a validity flag and links.
 * itemaccess tags mark the getters for the id, creation time, modification time, validity and link
 * collection. Text can be replaced after creation through updateText. A builder fills one instance
 * and returns it.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.Object;
import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * A comment on a move, medium or challenge.
 */
public class Comment {
    String id;
    /**
     * Creation time kept as raw text and tagged as the item's creation time; nothing here parses
     * it.
     */
    String time;
    String modificationTime;
    String text;
    Subject subject;
    /**
     * This package's own Object class, imported explicitly, not java.lang.Object.
     */
    Object object;
    Sharing sharing;
    /**
     * Boxed, so a comment can have no validity value at all (null) besides true or false.
     */
    Boolean valid;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @ItemCreationTime
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** Replaces the text, e.g. by its censored form. */
    public void updateText(String text) {
        // Has the same effect as setText; nothing here censors anything, it stores whatever text
        // it is given.
        this.text = text;
    }

    /**
     * Every method sets one field on a shared instance; fields never set stay null.
     */
    public static class DatumBuilder {
        private final Comment built = new Comment();

        public DatumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public DatumBuilder text(String text) {
            built.text = text;
            return this;
        }

        public DatumBuilder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public DatumBuilder object(Object object) {
            built.object = object;
            return this;
        }

        public DatumBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public DatumBuilder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so the builder and the comment share state.
         */
        public Comment build() {
            return built;
        }
    }
}
