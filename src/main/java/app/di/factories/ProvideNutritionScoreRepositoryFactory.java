package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.nutrition.NutritionScoreRepository;

/**
 * Builds a NutritionScoreRepository from the module. The one dp.a_2 must give a
 * HealthScoreRepository or get() throws ClassCastException.
 */
public final class ProvideNutritionScoreRepositoryFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideNutritionScoreRepositoryFactory(HealthScoreModule component,
                                                  dp.a_2 provider) {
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
                                                                dp.a_2 provider) {
        return new ProvideNutritionScoreRepositoryFactory(component, provider);
    }

    /**
     * Static so it can run without a factory. The module's result goes through zn.b_2.c, then the
     * cast.
     */
    public static NutritionScoreRepository provideNutritionScoreRepository(HealthScoreModule instance,
                                                                           HealthScoreRepository healthScoreRepository) {
        return (NutritionScoreRepository) zn.b_2.c(instance.provideNutritionScoreRepository(healthScoreRepository));
    }
}
