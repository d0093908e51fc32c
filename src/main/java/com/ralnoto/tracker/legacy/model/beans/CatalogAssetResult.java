/*
 * Wraps a page of catalog assets in the shared result base; its builder fills in the inherited
 * data and links fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import java.util.List;

/**
 * A page of catalog assets.
 */
public class CatalogAssetResult extends BaseResult<CatalogAssetDatum> {

    /**
     * Writes data and links straight onto one result instance and returns that instance itself
     * from build, so the builder and the result share state.
     */
    public static class CatalogAssetResultBuilder {
        private final CatalogAssetResult built = new CatalogAssetResult();

        public CatalogAssetResultBuilder data(List<CatalogAssetDatum> data) {
            built.data = data;
            return this;
        }

        public CatalogAssetResultBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public CatalogAssetResult build() {
            return built;
        }
    }
}
