/*
 * Immutable event telling whether the earning model is available. Equality, hash and text form all
 * come from that one flag, so any two events with the same flag are equal and hash alike.
 */
package app.earning;

public final class EarningModelChangedEvent {

    public EarningModelChangedEvent(boolean isEarningModelAvailable) {
        this.isEarningModelAvailable = isEarningModelAvailable;
    }

    public final boolean isEarningModelAvailable() {
        return isEarningModelAvailable;
    }

    private final boolean isEarningModelAvailable;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EarningModelChangedEvent)) {
            return false;
        }

        EarningModelChangedEvent other = (EarningModelChangedEvent) obj;
        if (isEarningModelAvailable != other.isEarningModelAvailable) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the two possible events hash
        // apart.
        return Boolean.hashCode(isEarningModelAvailable);
    }

    @Override
    public String toString() {
        return "EarningModelChangedEvent(" +
                "isEarningModelAvailable=" + isEarningModelAvailable +
                ')';
    }
}
