/*
 * Holds a value fixed at construction and returns it unchanged from getValue. toString prints
 * "null" when the value is null.
 */
package app.kotlin;

import java.io.Serializable;

public final class InitializedValue implements ValueHolder, Serializable {
    private final Object value;

    public InitializedValue(Object value) {
        this.value = value;
    }

    @Override // app.kotlin.ValueHolder
    public Object getValue() {
        return this.value;
    }

    public String toString() {
        return String.valueOf(getValue());
    }
}
