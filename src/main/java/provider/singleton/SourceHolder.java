/*
 * Process-wide slot for the current KoinApplication, which DefaultSourceProvider reads. The value
 * lives in a static field, so every use of instance sees the same one, and null means nothing has
 * been set.
 */
package provider.singleton;

import org.koin.core.KoinApplication;

public final class SourceHolder {
    private static KoinApplication current;
    public static final SourceHolder instance;

    private SourceHolder() {
    }

    public final KoinApplication getCurrent() {
        return current;
    }

    public final void setCurrent(KoinApplication value) {
        current = value;
    }

    static {
        SourceHolder holder = new SourceHolder();
        instance = holder;
    }
}
