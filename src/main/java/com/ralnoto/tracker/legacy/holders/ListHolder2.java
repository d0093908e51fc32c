/*
 * Holds a raw List given at construction and returns that same reference.
 */
package com.ralnoto.tracker.legacy.holders;

import java.util.List;

public class ListHolder2 {
    private List items;

    public ListHolder2(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
