/*
 * Describes an outside service the user can connect, with its display name, description, icon, the
 * parameters it takes and its links. The service is identified by key: that getter, not a field
 * named id, carries @ItemId.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.List;

/**
 * An outside service the user can connect (tracker, app): its name, description, icon and settings.
 */
public class ServiceDatum {
    /**
     * key serves as the item's identifier for the itemaccess annotations.
     */
    String key;
    String name;
    String description;
    String icon;
    /**
     * Parameter entries are kept as a list in the order set; the getter returns the list itself,
     * so changes made through it affect this object.
     */
    List<Parameter> parameters;
    List<Link> links;

    @ItemId
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
