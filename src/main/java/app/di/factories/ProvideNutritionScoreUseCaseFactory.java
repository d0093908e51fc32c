/*
 * Yields the NutritionScoreSource that HealthScoreModule.provideNutritionScoreUseCase builds from
 * a NutritionScoreRepository. get() takes the repository from the held Provider, casts it and
 * calls the static method. The factory stores only the module and the Provider, so every get()
 * calls the module again.
 */
package app.di.factories;

import app.nutrition.NutritionScoreRepository;
import app.nutrition.NutritionScoreSource;

/**
 * Produces a NutritionScoreSource. The one Provider must give a NutritionScoreRepository, for
 * example the one ProvideNutritionScoreRepositoryFactory builds.
 */
public final class ProvideNutritionScoreUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider whose get() returns Object; anything other than a NutritionScoreRepository
     * makes the cast in get() throw ClassCastException.
     */
    private final javax.inject.Provider provider;

    public ProvideNutritionScoreUseCaseFactory(HealthScoreModule component,
                                               javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public NutritionScoreSource get() {
        return provideNutritionScoreUseCase(component, (NutritionScoreRepository) provider.get());
    }

    public static ProvideNutritionScoreUseCaseFactory create(HealthScoreModule component,
                                                             javax.inject.Provider provider) {
        return new ProvideNutritionScoreUseCaseFactory(component, provider);
    }

    /**
     * The module's result goes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static NutritionScoreSource provideNutritionScoreUseCase(HealthScoreModule instance,
                                                                    NutritionScoreRepository repository) {
        // Throws NullPointerException if the module returns null.
        return (NutritionScoreSource) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideNutritionScoreUseCase(repository));
    }
}
