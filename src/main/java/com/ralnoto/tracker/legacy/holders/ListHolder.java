/*
 * Wraps one raw list so it can be passed as a single object; the list is stored as given.
 */
package com.ralnoto.tracker.legacy.holders;

import java.util.List;

public class ListHolder {
    private List items;

    public ListHolder(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
