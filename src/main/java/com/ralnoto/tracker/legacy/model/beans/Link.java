/*
 * Holds a link's href and rel strings, with a builder that sets both in one chain.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A hypermedia link of a server resource: its relation and href.
 */
public class Link {
    /**
     * Package access lets Link$$Parcelable set these fields directly while reading.
     */
    String href;
    String rel;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public static class Builder {
        private final Link built = new Link();

        public Builder href(String href) {
            built.href = href;
            return this;
        }

        public Builder rel(String rel) {
            built.rel = rel;
            return this;
        }

        /**
         * Returns the same instance on every call, so builder calls after build change a Link
         * already handed out.
         */
        public Link build() {
            return built;
        }
    }
}
