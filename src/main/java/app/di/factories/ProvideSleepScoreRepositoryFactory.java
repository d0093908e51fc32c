/*
 * Supplies the SleepScoreRepository that HealthScoreModule builds from a HealthScoreRepository.
 * get() reads the repository from the held Provider, casts it and calls the static
 * provideSleepScoreRepository. The factory stores only the module and the Provider, so each get()
 * calls the module again rather than reusing a result.
 */
package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.dashboard.SleepScoreRepository;

/**
 * Builds a SleepScoreRepository from the module. The one Provider must give a HealthScoreRepository.
 */
public final class ProvideSleepScoreRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider, so its HealthScoreRepository type is checked only by the cast in get(), which
     * throws ClassCastException on a mismatch.
     */
    private final javax.inject.Provider provider;

    public ProvideSleepScoreRepositoryFactory(HealthScoreModule component,
                                              javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public SleepScoreRepository get() {
        return provideSleepScoreRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideSleepScoreRepositoryFactory create(HealthScoreModule component,
                                                            javax.inject.Provider provider) {
        return new ProvideSleepScoreRepositoryFactory(component, provider);
    }

    /**
     * Static so it works without a factory. The result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static SleepScoreRepository provideSleepScoreRepository(HealthScoreModule instance,
                                                                   HealthScoreRepository healthScoreRepository) {
        // Throws NullPointerException if the module returns null.
        return (SleepScoreRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSleepScoreRepository(healthScoreRepository));
    }
}
