/*
 * Represents one stored blood test result with six boxed Double lab values, each of which may
 * independently be null. It can be read from the getters, changed through the setters, or
 * assembled in one chain through DatumBuilder. The itemaccess annotations on the id, creation
 * time, modification time, valid and links getters mark the properties that mechanism uses; the
 * lab values, source and deletable are outside it.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * A blood test result stored on the server.
 */
public class BloodworkDatum {
    String id;
    String time;
    String modificationTime;
    /**
     * The six lab values are boxed so that any subset may be absent; no units or ranges are
     * enforced here.
     */
    Double a1c;
    Double fbg;
    Double hdl;
    Double ldl;
    Double tgl;
    Double tsc;
    Boolean valid;
    String source;
    /**
     * Boxed Boolean: unboxing it in a condition throws a NullPointerException when it was never
     * set.
     */
    Boolean deletable;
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

    public Double getA1c() {
        return a1c;
    }

    public void setA1c(Double a1c) {
        this.a1c = a1c;
    }

    public Double getFbg() {
        return fbg;
    }

    public void setFbg(Double fbg) {
        this.fbg = fbg;
    }

    public Double getHdl() {
        return hdl;
    }

    public void setHdl(Double hdl) {
        this.hdl = hdl;
    }

    public Double getLdl() {
        return ldl;
    }

    public void setLdl(Double ldl) {
        this.ldl = ldl;
    }

    public Double getTgl() {
        return tgl;
    }

    public void setTgl(Double tgl) {
        this.tgl = tgl;
    }

    public Double getTsc() {
        return tsc;
    }

    public void setTsc(Double tsc) {
        this.tsc = tsc;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Besides the lab values and source, the builder can also set id, time, modification time,
     * validity and links, so it can assemble a full stored result in one chain.
     */
    public static class DatumBuilder {
        /**
         * One shared instance: build returns it directly, so each DatumBuilder makes only one
         * result, and a method called after build alters the result already handed out.
         */
        private final BloodworkDatum built = new BloodworkDatum();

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

        public DatumBuilder a1c(Double a1c) {
            built.a1c = a1c;
            return this;
        }

        public DatumBuilder fbg(Double fbg) {
            built.fbg = fbg;
            return this;
        }

        public DatumBuilder hdl(Double hdl) {
            built.hdl = hdl;
            return this;
        }

        public DatumBuilder ldl(Double ldl) {
            built.ldl = ldl;
            return this;
        }

        public DatumBuilder tgl(Double tgl) {
            built.tgl = tgl;
            return this;
        }

        public DatumBuilder tsc(Double tsc) {
            built.tsc = tsc;
            return this;
        }

        public DatumBuilder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public DatumBuilder source(String source) {
            built.source = source;
            return this;
        }

        public DatumBuilder deletable(Boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Does not check that any field was set; an unused builder yields a result whose fields
         * are all null.
         */
        public BloodworkDatum build() {
            return built;
        }
    }
}
