/*
 * A contract for any object that hands out one held value through getValue.
 */
package app.kotlin;

public interface ValueHolder {
    Object getValue();
}
