/*
 * Holds one medium resource from the server: id, kind and type strings, creation and modification
 * times, its creator and subject, its formats, tags and sharing, decision and classification
 * strings, a comment count, validity and links. Getters for id, times, validity and links carry
 * the matching itemaccess annotations; the others are plain bean accessors. MediumBuilder offers
 * one chained method per field and writes straight into a single instance.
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
 * A photo or other medium on the server, in several formats.
 */
public class Medium {
    String id;
    String kind;
    String type;
    String time;
    String modificationTime;
    CreatorSubject creator;
    Subject subject;
    /**
     * Object here is this package's own Object class, imported by its full name, not
     * java.lang.Object, so only that bean type can be stored.
     */
    Object object;
    /**
     * The list fields keep whatever list they are given, and the getters return that same list,
     * not a copy.
     */
    List<Format> formats;
    List<Tag> tags;
    Sharing sharing;
    String decision;
    String classification;
    /**
     * Boxed, so null means no count is set, which is distinct from 0.
     */
    Integer commentCount;
    /**
     * Null when unset, which is distinct from false.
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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public CreatorSubject getCreator() {
        return creator;
    }

    public void setCreator(CreatorSubject creator) {
        this.creator = creator;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /**
     * Returns the package's Object type; code in another package must import it by full name, or
     * the simple name Object there means java.lang.Object.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public void setFormats(List<Format> formats) {
        this.formats = formats;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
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

    /**
     * Each method sets one field of the instance being built and returns the builder, so calls
     * chain in any order; fields that are not set stay null.
     */
    public static class MediumBuilder {
        private final Medium built = new Medium();

        public MediumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public MediumBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public MediumBuilder type(String type) {
            built.type = type;
            return this;
        }

        public MediumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public MediumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public MediumBuilder creator(CreatorSubject creator) {
            built.creator = creator;
            return this;
        }

        public MediumBuilder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public MediumBuilder object(Object object) {
            built.object = object;
            return this;
        }

        public MediumBuilder formats(List<Format> formats) {
            built.formats = formats;
            return this;
        }

        public MediumBuilder tags(List<Tag> tags) {
            built.tags = tags;
            return this;
        }

        public MediumBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public MediumBuilder decision(String decision) {
            built.decision = decision;
            return this;
        }

        public MediumBuilder classification(String classification) {
            built.classification = classification;
            return this;
        }

        public MediumBuilder commentCount(Integer commentCount) {
            built.commentCount = commentCount;
            return this;
        }

        public MediumBuilder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public MediumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * No copy is made: every call returns the same Medium, and later builder calls change it.
         */
        public Medium build() {
            return built;
        }
    }
}
