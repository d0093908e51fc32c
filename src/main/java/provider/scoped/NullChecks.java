package provider.scoped;

/**
 * Null checks for the scoped providers: a missing delegate fails at once, where it is handed in.
 */
final class NullChecks {
    private NullChecks() {
    }

    static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
