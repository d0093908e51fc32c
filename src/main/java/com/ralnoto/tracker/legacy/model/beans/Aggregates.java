/*
 * Holds a list of aggregate entries, each wrapping a score, together with links; the itemaccess
 * annotations mark which getter yields the items and which yields the link collection.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;
import java.util.List;

/**
 * Aggregated health score values, with the score distribution.
 */
public class Aggregates {
    List<AggregatesDatum> data;
    List<Link> links;

    @ItemsRetriever
    public List<AggregatesDatum> getData() {
        return data;
    }

    public void setData(List<AggregatesDatum> data) {
        this.data = data;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** One aggregate: the score and its percentiles. */
    public static class AggregatesDatum {
        /**
         * Has no setter, so outside this package the score can only be read.
         */
        Score score;

        public Score getScore() {
            return score;
        }
    }
}
