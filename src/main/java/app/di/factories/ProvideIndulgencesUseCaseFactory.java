/*
 * Supplies an IndulgencesUseCase that HealthScoreModule makes from an IndulgencesRepository, such
 * as the one ProvideIndulgencesRepositoryFactory produces. get() reads the repository from the
 * Provider, casts it and calls the static provideIndulgencesUseCase. No result is kept, so every
 * get() calls the module again.
 */
package app.di.factories;

import app.indulgences.IndulgencesRepository;
import indulgences.IndulgencesUseCase;

public final class ProvideIndulgencesUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Must yield an IndulgencesRepository, or get() throws ClassCastException.
     */
    private final javax.inject.Provider provider;

    public ProvideIndulgencesUseCaseFactory(HealthScoreModule component,
                                            javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public IndulgencesUseCase get() {
        return provideIndulgencesUseCase(component, (IndulgencesRepository) provider.get());
    }

    public static ProvideIndulgencesUseCaseFactory create(HealthScoreModule component,
                                                          javax.inject.Provider provider) {
        return new ProvideIndulgencesUseCaseFactory(component, provider);
    }

    /**
     * Static, so callable without a factory. The result passes through Preconditions.checkNotNullFromProvides, then the cast.
     */
    public static IndulgencesUseCase provideIndulgencesUseCase(HealthScoreModule instance,
                                                               IndulgencesRepository repository) {
        // Throws NullPointerException on a null module result.
        return (IndulgencesUseCase) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideIndulgencesUseCase(repository));
    }
}
