/*
 * Immutable outcome of a legal check: whether it was accepted, whether it is required, and an
 * optional error, which the two-argument constructor leaves null.
 */
package legal;

public class LegalCheckResult {

    private final boolean required;
    private final boolean accepted;
    private final Throwable error;

    /**
     * The argument order is accepted then required, which is the reverse of the field order.
     */
    public LegalCheckResult(final boolean accepted, final boolean required, final Throwable error) {

        this.error = error;
        this.required = required;
        this.accepted = accepted;
    }

    public LegalCheckResult(final boolean accepted, final boolean required) {

        this.accepted = accepted;
        this.required = required;
        this.error = null;
    }

    public Throwable getError() {

        return error;
    }

    public boolean isRequired() {

        return required;
    }

    public boolean isAccepted() {

        return accepted;
    }
}
