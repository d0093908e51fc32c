/*
 * Identifies who created a medium by an id and a kind string, with the links that belong to it;
 * every field is nullable and the list is kept as given.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * The user or client that created a medium.
 */
public class CreatorSubject {
    String id;
    String kind;
    List<Link> links;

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

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
