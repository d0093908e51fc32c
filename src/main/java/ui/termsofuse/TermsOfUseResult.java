/*
 * Outcome of a terms-of-use check: whether it succeeded and whether the terms are accepted, plus
 * either who started it or the error that failed it. Each constructor sets only its own extra
 * field, so the others stay false or null; a result built with an error always reports
 * isUserInitiated as false.
 */
package ui.termsofuse;

public class TermsOfUseResult {
    public TermsOfUseResult(boolean isSuccess, boolean isAccepted) {
        this.isSuccess = isSuccess;
        this.isAccepted = isAccepted;
    }

    public TermsOfUseResult(boolean isSuccess, boolean isAccepted, boolean isUserInitiated) {
        this.isSuccess = isSuccess;
        this.isAccepted = isAccepted;
        this.isUserInitiated = isUserInitiated;

    }

    public TermsOfUseResult(boolean isSuccess, boolean isAccepted, Throwable error) {
        this.isSuccess = isSuccess;
        this.isAccepted = isAccepted;
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isUserInitiated() {
        return isUserInitiated;
    }

    private Throwable error;

    private boolean isAccepted;

    private boolean isSuccess;

    private boolean isUserInitiated;

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    /** The agreed flag the login continues with: the same as isAccepted. */
    public boolean isAgreed() {
        return isAccepted;
    }
}
