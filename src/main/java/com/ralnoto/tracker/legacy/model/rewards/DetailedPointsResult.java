/*
 * Holds a list of PointsHolder items and links, plus an optional CatalogAssetResult attached after
 * construction. The itemaccess annotations mark which getters supply the assets, the item list and
 * the links.
 */
package com.ralnoto.tracker.legacy.model.rewards;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import itemaccess.CatalogAsset;
import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;

import java.util.List;

public class DetailedPointsResult extends BaseResult<PointsHolder> {

    private CatalogAssetResult assets;

    public DetailedPointsResult(@Nullable List<PointsHolder> data, @Nullable List<Link> links) {
        super(data, links);
    }

    @CatalogAsset
    @Nullable
    public CatalogAssetResult getAssets() {
        return assets;
    }

    @ItemsRetriever
    @Override
    public List<PointsHolder> getData() {
        return data;
    }

    @ItemCollection
    @Override
    public List<Link> getLinks() {
        return links;
    }

    /**
     * Returns this so the call can be chained onto the constructor. Until it is called, getAssets
     * returns null.
     */
    public DetailedPointsResult setAssets(CatalogAssetResult assets) {
        this.assets = assets;
        return this;
    }
}
