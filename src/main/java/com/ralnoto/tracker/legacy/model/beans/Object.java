/*
 * Inside this package the simple name Object means this bean, not java.lang.Object, so code here
 * that needs the root type must write java.lang.Object in full. The bean pairs an id and a kind
 * string with links.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * The object a post, comment or participation refers to (a move, challenge, medium ...).
 */
public class Object {
    String id;
    String kind;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
