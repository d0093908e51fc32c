/*
 * Hands out consecutive pages of pageSize items from a list and keeps the read position between
 * calls; setItems restarts from the first page.
 */
package com.ralnoto.tracker.legacy.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListPager {

    List items = new ArrayList();
    int pageSize;
    int position;


    public ListPager(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean hasMore() {
        return position < items.size();
    }

    /**
     * With 25 items and pageSize 10 this yields 10, 10 and then 5 items, and an empty list after
     * that; the results are subList views of items.
     */
    public List nextPage() {
        if (!hasMore())
            return Collections.emptyList();

        int from = position;
        position = Math.min(from + pageSize, items.size());

        return items.subList(from, position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    public void setItems(List items) {
        this.items = items;
        this.position = 0;
    }

    public int size() {
        return items.size();
    }
}
