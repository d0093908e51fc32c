/*
 * Holds two raw lists as one value; both are stored as passed in, without copying, and returned by
 * getFirst and getSecond.
 */
package com.ralnoto.tracker.legacy.holders;

import java.util.List;

public class ListPair {

    private List first;
    private List second;

    public ListPair(List first, List second) {
        this.first = first;
        this.second = second;
    }

    public List getSecond() {
        return second;
    }

    public List getFirst() {
        return first;
    }
}
