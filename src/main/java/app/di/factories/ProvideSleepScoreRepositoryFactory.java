package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.dashboard.SleepScoreRepository;

/**
 * Builds a SleepScoreRepository from the module. The one dp.a_2 must give a HealthScoreRepository.
 */
public final class ProvideSleepScoreRepositoryFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideSleepScoreRepositoryFactory(HealthScoreModule component,
                                              dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public SleepScoreRepository get() {
        // Each call asks provider and module again. A wrongly typed provider value fails the cast
        // here.
        return provideSleepScoreRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideSleepScoreRepositoryFactory create(HealthScoreModule component,
                                                            dp.a_2 provider) {
        return new ProvideSleepScoreRepositoryFactory(component, provider);
    }

    /**
     * Static so it works without a factory. The result passes through zn.b_2.c before the cast.
     */
    public static SleepScoreRepository provideSleepScoreRepository(HealthScoreModule instance,
                                                                   HealthScoreRepository healthScoreRepository) {
        return (SleepScoreRepository) zn.b_2.c(instance.provideSleepScoreRepository(healthScoreRepository));
    }
}
