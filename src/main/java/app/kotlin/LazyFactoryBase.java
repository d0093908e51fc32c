package app.kotlin;

import app.kotlin.k_2;

abstract class LazyFactoryBase extends k_2 {
    public static ValueHolder lazyOf(Object value) {
        // The value is already known, so nothing is computed lazily here.
        return new InitializedValue(value);
    }
}
