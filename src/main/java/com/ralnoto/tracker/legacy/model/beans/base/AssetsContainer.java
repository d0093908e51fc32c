package com.ralnoto.tracker.legacy.model.beans.base;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.Link;

import java.util.List;

/**
 * A result whose items refer to catalog assets (images by key); the assets are fetched separately
 * and attached to it.
 */
public interface AssetsContainer {
    List<Link> getLinks();

    CatalogAssetResult getAssets();

    void setAssets(CatalogAssetResult assets);
}
