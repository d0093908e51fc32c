package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import java.util.List;

/**
 * Reply to starting a connection: the links to continue it (e.g. the authorisation page).
 */
public class InitConnectionResult {
    List<Link> links;

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
