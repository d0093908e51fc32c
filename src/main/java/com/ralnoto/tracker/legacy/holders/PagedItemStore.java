/*
 * Holds one page of items together with the link to the next page and a cache of tag states filled
 * by onResult. Each tag state is keyed by its entity id joined directly to its kind, and getItem
 * builds the key the same way to look it up.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;

import app.tags.ListCallback;
import app.tags.TagState;
import app.network3.ResourceLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedItemStore implements ListCallback {
    private Map cache = new HashMap();
    private List items;
    private String nextLink;

    public PagedItemStore(List items, UserMovesResult nextPage) {
        this.items = items;
        // Without a next page the link is an empty string, not null.
        this.nextLink = nextPage != null ? ResourceLink.findServerPath(nextPage.getLinks(), "next", false) : "";
    }

    @Override
    public void onResult(List data) {
        // keyed by id followed by kind
        for (Object obj : data) {
            // Every element must be a TagState, or the cast throws ClassCastException partway
            // through the loop.
            TagState item = (TagState) obj;
            // For example, id "12" with kind "post" gives the key "12post"; a later state with the
            // same key replaces the earlier one.
            cache.put(item.entityId + item.entityKind, item);
        }
    }

    public TagState getItem(String entityId, String entityKind) {
        return (TagState) cache.get(entityId + entityKind);
    }

    public Map getCache() {
        return cache;
    }

    public String getNextLink() {
        return nextLink;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
