/*
 * Represents the catalog root as a result that holds only links, created through a small builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * The catalog root: links to the catalog collections.
 */
public class CatalogResult extends RootResult {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final CatalogResult built = new CatalogResult();

        /**
         * Goes through the inherited setLinks; links is the only value this builder can set.
         */
        public Builder links(java.util.List<Link> links) {
            built.setLinks(links);
            return this;
        }

        public CatalogResult build() {
            return built;
        }
    }
}
