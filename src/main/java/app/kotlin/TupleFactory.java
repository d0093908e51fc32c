/*
 * to pairs its two arguments, in order, into a new kotlin Pair.
 */
package app.kotlin;

import kotlin.Pair;

public abstract class TupleFactory {
    public static final Pair to(Object first, Object second) {
        return new Pair(first, second);
    }
}
