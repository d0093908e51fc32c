/*
 * A final unchecked exception whose one constructor takes the message to report.
 */
package app.kotlin;

public final class ValidationException extends RuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
