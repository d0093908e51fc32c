package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.calsania.CalsaNiaRepository;

/**
 * Builds a CalsaNiaRepository. The one dp.a_2 must yield a HealthScoreRepository or get()
 * throws ClassCastException.
 */
public final class ProvideCalsaNiaRepositoryFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideCalsaNiaRepositoryFactory(HealthScoreModule component,
                                               dp.a_2 provider) {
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
                                                             dp.a_2 provider) {
        return new ProvideCalsaNiaRepositoryFactory(component, provider);
    }

    /**
     * Static, so usable without a factory. The module's value goes through zn.b_2.c before the
     * cast.
     */
    public static CalsaNiaRepository provideCalsaNiaRepository(HealthScoreModule instance,
                                                                     HealthScoreRepository healthScoreRepository) {
        return (CalsaNiaRepository) zn.b_2.c(instance.provideCalsaNiaRepository(healthScoreRepository));
    }
}
