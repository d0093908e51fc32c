/*
 * Holds a page of points totals: a list of TotalPointsDatum records and its links, each exposed
 * through a getter with an itemaccess annotation. The builder sets both lists on one instance, and
 * build returns that instance as is.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;

import java.util.List;

public class TotalPointsResult {
    private List<TotalPointsDatum> data;
    private List<Link> links;

    public static class TotalPointsResultBuilder {
        private TotalPointsResult toBuild = new TotalPointsResult();

        public TotalPointsResult build() {
            return this.toBuild;
        }

        public TotalPointsResultBuilder data(List<TotalPointsDatum> data) {
            this.toBuild.data = data;
            return this;
        }

        public TotalPointsResultBuilder links(List<Link> links) {
            this.toBuild.links = links;
            return this;
        }
    }

    @ItemsRetriever public List<TotalPointsDatum> getData() {
        return this.data;
    }

    @ItemCollection public List<Link> getLinks() {
        return this.links;
    }
}
