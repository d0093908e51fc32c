package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import mindfulness.MindfulnessScoreRepository;

/**
 * Builds a MindfulnessScoreRepository. The single Provider has to yield a HealthScoreRepository, or
 * the cast in get() throws.
 */
public final class ProvideMindfulnessScoreRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvideMindfulnessScoreRepositoryFactory(HealthScoreModule component,
                                                    javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public MindfulnessScoreRepository get() {
        // No caching here: every call asks both the provider and the module again.
        return provideMindfulnessScoreRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideMindfulnessScoreRepositoryFactory create(HealthScoreModule component,
                                                                  javax.inject.Provider provider) {
        return new ProvideMindfulnessScoreRepositoryFactory(component, provider);
    }

    /**
     * Static entry point that needs no factory instance. The module's value is passed through
     * Preconditions.checkNotNullFromProvides and then cast.
     */
    public static MindfulnessScoreRepository provideMindfulnessScoreRepository(HealthScoreModule instance,
                                                                               HealthScoreRepository repository) {
        return (MindfulnessScoreRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMindfulnessScoreRepository(repository));
    }
}
