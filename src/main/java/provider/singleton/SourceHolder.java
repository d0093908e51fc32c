package provider.singleton;

import source.SourceContainer;

public final class SourceHolder {
    private static SourceContainer current;
    public static final SourceHolder instance;

    private SourceHolder() {
    }

    public final SourceContainer getCurrent() {
        return current;
    }

    /**
     * Null is accepted, and DefaultSourceProvider then falls back to its default source.
     */
    public final void setCurrent(SourceContainer value) {
        current = value;
    }

    static {
        SourceHolder holder = new SourceHolder();
        instance = holder;
    }
}
