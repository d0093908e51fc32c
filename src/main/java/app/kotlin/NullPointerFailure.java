/*
 * A NullPointerException subtype that can be created with or without a message.
 */
package app.kotlin;

public class NullPointerFailure extends NullPointerException {
    public NullPointerFailure() {
    }

    public NullPointerFailure(String message) {
        super(message);
    }
}
