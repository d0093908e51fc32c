/*
 * An unchecked exception carrying no message or cause of its own.
 */
package app.kotlin;

public class AssertionFailure extends RuntimeException {
}
