/*
 * Supplies the DefaultCache that CoreModule.provideDefaultCache makes with no inputs; get() only
 * forwards the stored module to the static method.
 */
package app.di.factories;

import app.dashboard4.DefaultCache;

/**
 * Needs no Provider. The DefaultCache comes from CoreModule alone.
 */
public final class ProvideDefaultCacheFactory implements javax.inject.Provider {
    private final CoreModule component;

    public ProvideDefaultCacheFactory(CoreModule component) {
        this.component = component;
    }

    @Override
    public DefaultCache get() {
        return provideDefaultCache(component);
    }

    public static ProvideDefaultCacheFactory create(CoreModule component) {
        return new ProvideDefaultCacheFactory(component);
    }

    public static DefaultCache provideDefaultCache(CoreModule instance) {
        // Throws NullPointerException if provideDefaultCache returns null; each call reaches the
        // module again.
        return (DefaultCache) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDefaultCache());
    }
}
