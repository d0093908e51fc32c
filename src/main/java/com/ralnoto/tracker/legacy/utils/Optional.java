package com.ralnoto.tracker.legacy.utils;

/**
 * OptionalValue with a type for its value: empty when the value is null.
 */
public class Optional<T> extends OptionalValue {

    public Optional() {
        super();
    }

    public Optional(T value) {
        super(value);
    }

    /**
     * Throws NoSuchElementException when empty; check isEmpty first.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) super.get();
    }
}
