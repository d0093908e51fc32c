package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import java.util.List;

/**
 * A resource of which only the links are read.
 */
public class LinksResult {
    List<Link> links;

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
