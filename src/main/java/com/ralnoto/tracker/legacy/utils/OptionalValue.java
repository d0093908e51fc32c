package com.ralnoto.tracker.legacy.utils;

import java.util.NoSuchElementException;

/**
 * A null value is treated as absent.
 */
public class OptionalValue {

    public OptionalValue() {
        value = null;
    }


    public OptionalValue(Object value) {
        this.value = value;
    }

    /**
     * Public and mutable; setting it to null empties the holder.
     */
    public Object value;

    /**
     * Throws NoSuchElementException when empty; check isEmpty first.
     */
    public Object get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
