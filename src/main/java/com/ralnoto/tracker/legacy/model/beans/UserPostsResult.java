/*
 * Wraps one response of user posts with its links. The annotations mark getLinks as the collection
 * links and getData as the source of the UserPost items.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;

import java.util.List;

public class UserPostsResult {

    private List<Link> links;

    private List<UserPost> data;

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    @ItemsRetriever
    public List<UserPost> getData() {
        return data;
    }

    /**
     * Like the other builders, it fills one shared instance and build performs no checks, so
     * either list may stay null.
     */
    public static class Builder {

        private UserPostsResult toBuild = new UserPostsResult();

        public Builder links(List<Link> links) {
            toBuild.links = links;
            return this;
        }

        public Builder data(List<UserPost> data) {
            toBuild.data = data;
            return this;
        }

        public UserPostsResult build() {
            return toBuild;
        }
    }
}
