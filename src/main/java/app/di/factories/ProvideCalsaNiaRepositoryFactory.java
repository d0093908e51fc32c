package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.calsania.CalsaNiaRepository;

/**
 * Builds a CalsaNiaRepository. The one Provider must yield a HealthScoreRepository or get()
 * throws ClassCastException.
 */
public final class ProvideCalsaNiaRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvideCalsaNiaRepositoryFactory(HealthScoreModule component,
                                               javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public CalsaNiaRepository get() {
        // Calls provider.get() and the module anew each time; this class stores no built
        // repository.
        return provideCalsaNiaRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideCalsaNiaRepositoryFactory create(HealthScoreModule component,
                                                             javax.inject.Provider provider) {
        return new ProvideCalsaNiaRepositoryFactory(component, provider);
    }

    /**
     * Static, so usable without a factory. The module's value goes through Preconditions.checkNotNullFromProvides before the
     * cast.
     */
    public static CalsaNiaRepository provideCalsaNiaRepository(HealthScoreModule instance,
                                                                     HealthScoreRepository healthScoreRepository) {
        return (CalsaNiaRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCalsaNiaRepository(healthScoreRepository));
    }
}
