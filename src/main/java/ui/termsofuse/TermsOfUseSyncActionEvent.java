/*
 * Immutable event pairing a success flag with an acceptance flag; equals compares both fields, and
 * hashCode and toString use the same two, so events with equal flags are interchangeable.
 */
package ui.termsofuse;

public final class TermsOfUseSyncActionEvent {

    public TermsOfUseSyncActionEvent(boolean isSuccess, boolean isAccepted) {
        this.isSuccess = isSuccess;
        this.isAccepted = isAccepted;
    }

    public final boolean isAccepted() {
        return isAccepted;
    }

    public final boolean isSuccess() {
        return isSuccess;
    }

    private final boolean isSuccess;

    private final boolean isAccepted;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TermsOfUseSyncActionEvent)) {
            return false;
        }

        TermsOfUseSyncActionEvent other = (TermsOfUseSyncActionEvent) obj;
        if (isSuccess != other.isSuccess) {
            return false;
        }
        if (isAccepted != other.isAccepted) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two flags with the multiplier 31; for success true and accepted false,
        // Boolean.hashCode gives 1231 and 1237, so the hash is 31 * 1231 + 1237 = 39398.
        int result = 31 * Boolean.hashCode(isSuccess) + Boolean.hashCode(isAccepted);
        return result;
    }

    @Override
    public String toString() {
        return "TermsOfUseSyncActionEvent(" +
                "isSuccess=" + isSuccess +
                ", isAccepted=" + isAccepted +
                ')';
    }
}
