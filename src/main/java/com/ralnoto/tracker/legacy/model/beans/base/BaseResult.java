/*
 * Holds one page of a list response: a list of items of type T plus a list of Link values, both
 * nullable. Subclasses inherit the getters and setters, and toString prints both lists.
 */
package com.ralnoto.tracker.legacy.model.beans.base;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Link;

import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;

import java.util.List;

public class BaseResult<T> {
    protected List<T>    data;
    protected List<Link> links;

    /**
     * Leaves data and links null, so both getters return null until the setters run.
     */
    public BaseResult() {
    }

    public BaseResult(@Nullable List<T> data, @Nullable List<Link> links) {
        this.data = data;
        this.links = links;
    }

    @ItemCollection
    @Nullable
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    @ItemsRetriever
    @Nullable
    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "data=" + data +
                ", links=" + links +
                '}';
    }
}
