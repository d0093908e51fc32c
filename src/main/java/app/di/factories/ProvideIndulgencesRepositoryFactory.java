package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.indulgences.IndulgencesRepository;

/**
 * Builds an IndulgencesRepository from the module and one Provider, whose get() result must be a
 * HealthScoreRepository.
 */
public final class ProvideIndulgencesRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvideIndulgencesRepositoryFactory(HealthScoreModule component,
                                               javax.inject.Provider provider) {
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
                                                             javax.inject.Provider provider) {
        return new ProvideIndulgencesRepositoryFactory(component, provider);
    }

    /**
     * Static so the module method can be reached without a factory. Its result passes through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static IndulgencesRepository provideIndulgencesRepository(HealthScoreModule instance,
                                                                     HealthScoreRepository healthScoreRepo) {
        return (IndulgencesRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideIndulgencesRepository(healthScoreRepo));
    }
}
