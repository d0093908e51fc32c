package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import indulgences.IndulgencesRepository;

/**
 * Builds an IndulgencesRepository from the module and one dp.a_2, whose get() result must be a
 * HealthScoreRepository.
 */
public final class ProvideIndulgencesRepositoryFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideIndulgencesRepositoryFactory(HealthScoreModule component,
                                               dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    /**
     * Asks provider and the module on every call; nothing is cached in this class. A wrongly typed
     * value fails the cast here.
     */
    @Override
    public IndulgencesRepository get() {
        return provideIndulgencesRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideIndulgencesRepositoryFactory create(HealthScoreModule component,
                                                             dp.a_2 provider) {
        return new ProvideIndulgencesRepositoryFactory(component, provider);
    }

    /**
     * Static so the module method can be reached without a factory. Its result passes through
     * zn.b_2.c before the cast.
     */
    public static IndulgencesRepository provideIndulgencesRepository(HealthScoreModule instance,
                                                                     HealthScoreRepository healthScoreRepo) {
        return (IndulgencesRepository) zn.b_2.c(instance.provideIndulgencesRepository(healthScoreRepo));
    }
}
