/*
 * A ClassCastException subtype whose sole constructor takes a message string.
 */
package app.kotlin;

public class TypeMismatchException extends ClassCastException {
    public TypeMismatchException(String message) {
        super(message);
    }
}
