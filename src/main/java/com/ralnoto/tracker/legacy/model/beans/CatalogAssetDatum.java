/*
 * Holds one catalog asset: a key tagged as the item id, a type string, and a list of media.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemId;
import java.util.List;

/**
 * An asset of the catalog (images of a key, in several formats).
 */
public class CatalogAssetDatum {
    String key;
    String type;
    /**
     * Public, unlike the other fields, so code can read or replace the list without going through
     * getMedia, which returns this same list.
     */
    public List<Medium> media;

    @ItemId
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }
}
