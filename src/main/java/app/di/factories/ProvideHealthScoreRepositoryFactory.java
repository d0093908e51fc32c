package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import dashboard.score.ActivityScoreSource;

/**
 * Despite the name, this produces an ActivityScoreSource. Its single dp.a_2 must yield a
 * HealthScoreRepository.
 */
public final class ProvideHealthScoreRepositoryFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideHealthScoreRepositoryFactory(HealthScoreModule component,
                                               dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public ActivityScoreSource get() {
        // Asks the provider and the module on every call. A wrongly typed value fails the cast
        // here.
        return provideHealthScoreRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideHealthScoreRepositoryFactory create(HealthScoreModule component,
                                                             dp.a_2 provider) {
        return new ProvideHealthScoreRepositoryFactory(component, provider);
    }

    /**
     * Static entry point; the module's value goes through zn.b_2.c and is then cast.
     */
    public static ActivityScoreSource provideHealthScoreRepository(HealthScoreModule instance,
                                                                   HealthScoreRepository healthScoreRepository) {
        return (ActivityScoreSource) zn.b_2.c(instance.provideHealthScoreRepository(healthScoreRepository));
    }
}
