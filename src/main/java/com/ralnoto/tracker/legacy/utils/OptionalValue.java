/*
 * Holds a value that may be absent, with null meaning empty; get throws NoSuchElementException
 * when empty, so callers check isEmpty before calling it.
 */
package com.ralnoto.tracker.legacy.utils;

import java.util.NoSuchElementException;

public class OptionalValue<T> {

    public OptionalValue() {
        value = null;
    }


    public OptionalValue(T value) {
        this.value = value;
    }

    public T value;

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
