/*
 * Wraps HealthScoreModule.provideBodyValuesRepository behind a Provider. get() fetches a
 * BodyValuesDataSource from the held Provider, casts it and returns the module's
 * BodyValuesRepository through the static method. The factory stores only the module and the
 * Provider, so each get() calls the module again.
 */
package app.di.factories;

import app.bodyvalues2.BodyValuesRepository;
import bodyvalues.BodyValuesDataSource;

/**
 * Builds a BodyValuesRepository. The one Provider must give a BodyValuesDataSource, for example the
 * one ProvideBodyValuesRemoteFactory builds.
 */
public final class ProvideBodyValuesRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider, so the BodyValuesDataSource type is enforced only by the cast in get(); a
     * different object throws ClassCastException.
     */
    private final javax.inject.Provider provider;

    public ProvideBodyValuesRepositoryFactory(HealthScoreModule component,
                                              javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public BodyValuesRepository get() {
        return provideBodyValuesRepository(component, (BodyValuesDataSource) provider.get());
    }

    public static ProvideBodyValuesRepositoryFactory create(HealthScoreModule component,
                                                            javax.inject.Provider provider) {
        return new ProvideBodyValuesRepositoryFactory(component, provider);
    }

    /**
     * The module's value is passed through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static BodyValuesRepository provideBodyValuesRepository(HealthScoreModule instance,
                                                                   BodyValuesDataSource bodyValuesDataSource) {
        // A null from the module ends in NullPointerException.
        return (BodyValuesRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBodyValuesRepository(bodyValuesDataSource));
    }
}
