package app.kotlin;

import app.kotlin.o_2;

public abstract class TupleFactory {
    public static final o_2 to(Object first, Object second) {
        // Argument order is kept: first, then second.
        return new o_2(first, second);
    }
}
