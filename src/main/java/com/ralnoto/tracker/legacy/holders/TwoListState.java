/*
 * Holds two lists and a selection list; it starts with empty first and second lists and an empty,
 * modifiable selection.
 */
package com.ralnoto.tracker.legacy.holders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwoListState {

    private List first;
    private List second;
    private ArrayList selected;

    public TwoListState() {
        // Collections.emptyList is immutable, so adding to getFirst or getSecond before setLists
        // throws UnsupportedOperationException.
        first = Collections.emptyList();
        second = Collections.emptyList();
        selected = new ArrayList();
    }

    public List getSecond() {
        return second;
    }

    public List getFirst() {
        return first;
    }

    public ArrayList getSelected() {
        return selected;
    }

    public void setLists(List first, List second) {
        this.first = first;
        this.second = second;
    }

    public void setSelected(ArrayList selected) {
        // Replaces the selection object itself, so references taken earlier from getSelected no
        // longer see later changes.
        this.selected = selected;
    }
}
