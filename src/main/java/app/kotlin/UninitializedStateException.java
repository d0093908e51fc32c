/*
 * A final unchecked exception built only through its no-argument constructor.
 */
package app.kotlin;

public final class UninitializedStateException extends RuntimeException {
}
