package app.di.factories;

import app.nutrition.NutritionScoreRepository;
import app.nutrition.NutritionScoreSource;

/**
 * Produces a NutritionScoreSource. The one dp.a_2 must give a NutritionScoreRepository, for
 * example the one ProvideNutritionScoreRepositoryFactory builds.
 */
public final class ProvideNutritionScoreUseCaseFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideNutritionScoreUseCaseFactory(HealthScoreModule component,
                                               dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public NutritionScoreSource get() {
        // Every call asks both provider and module. A wrongly typed value throws
        // ClassCastException here.
        return provideNutritionScoreUseCase(component, (NutritionScoreRepository) provider.get());
    }

    public static ProvideNutritionScoreUseCaseFactory create(HealthScoreModule component,
                                                             dp.a_2 provider) {
        return new ProvideNutritionScoreUseCaseFactory(component, provider);
    }

    /**
     * The module's result goes through zn.b_2.c before the cast.
     */
    public static NutritionScoreSource provideNutritionScoreUseCase(HealthScoreModule instance,
                                                                    NutritionScoreRepository repository) {
        return (NutritionScoreSource) zn.b_2.c(instance.provideNutritionScoreUseCase(repository));
    }
}
