/*
 * Supplies an ActivityScoreSource made by HealthScoreModule from a HealthScoreRepository. That
 * output is the input type ProvideActivityScoreUseCaseFactory casts its Provider's value to. get()
 * reads and casts the repository and calls the static method; nothing is stored between calls.
 */
package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import dashboard.score.ActivityScoreSource;

/**
 * Despite the name, this produces an ActivityScoreSource. Its single Provider must yield a
 * HealthScoreRepository.
 */
public final class ProvideHealthScoreRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider whose object must be a HealthScoreRepository; the type is checked only by the
     * cast in get().
     */
    private final javax.inject.Provider provider;

    public ProvideHealthScoreRepositoryFactory(HealthScoreModule component,
                                               javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public ActivityScoreSource get() {
        return provideHealthScoreRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideHealthScoreRepositoryFactory create(HealthScoreModule component,
                                                             javax.inject.Provider provider) {
        return new ProvideHealthScoreRepositoryFactory(component, provider);
    }

    /**
     * Static entry point; the module's value goes through Preconditions.checkNotNullFromProvides and is then cast.
     */
    public static ActivityScoreSource provideHealthScoreRepository(HealthScoreModule instance,
                                                                   HealthScoreRepository healthScoreRepository) {
        // A null module result throws NullPointerException here.
        return (ActivityScoreSource) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideHealthScoreRepository(healthScoreRepository));
    }
}
