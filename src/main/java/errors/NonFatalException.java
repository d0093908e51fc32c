package errors;

/**
 * An error that is reported but must not end the app: the uncaught-exception handler lets the app
 * go on when it meets one.
 */
public class NonFatalException extends RuntimeException {

    public NonFatalException(String message) {
        super(message);
    }

    public NonFatalException(String message, Throwable cause) {
        super(message, cause);
    }
}
