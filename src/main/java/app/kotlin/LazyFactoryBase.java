/*
 * lazyOf wraps a value that is already known in an InitializedValue holder.
 */
package app.kotlin;

import app.kotlin.LazyJvmFactoryBase;

abstract class LazyFactoryBase extends LazyJvmFactoryBase {
    public static ValueHolder lazyOf(Object value) {
        return new InitializedValue(value);
    }
}
