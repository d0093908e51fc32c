package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.nutrition.NutritionScoreRepository;

/**
 * Builds a NutritionScoreRepository from the module. The one Provider must give a
 * HealthScoreRepository or get() throws ClassCastException.
 */
public final class ProvideNutritionScoreRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvideNutritionScoreRepositoryFactory(HealthScoreModule component,
                                                  javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public NutritionScoreRepository get() {
        // Every call fetches from provider and asks the module again. No repository is kept in
        // this class.
        return provideNutritionScoreRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideNutritionScoreRepositoryFactory create(HealthScoreModule component,
                                                                javax.inject.Provider provider) {
        return new ProvideNutritionScoreRepositoryFactory(component, provider);
    }

    /**
     * Static so it can run without a factory. The module's result goes through Preconditions.checkNotNullFromProvides, then the
     * cast.
     */
    public static NutritionScoreRepository provideNutritionScoreRepository(HealthScoreModule instance,
                                                                           HealthScoreRepository healthScoreRepository) {
        return (NutritionScoreRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideNutritionScoreRepository(healthScoreRepository));
    }
}
