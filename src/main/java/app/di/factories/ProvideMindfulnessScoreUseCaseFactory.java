/*
 * Turns a MindfulnessScoreRepository into the MindfulnessScoreProvider made by HealthScoreModule;
 * the repository can be the one ProvideMindfulnessScoreRepositoryFactory builds from a
 * HealthScoreRepository. get() reads the repository from the held Provider, casts it and defers to
 * the static provideMindfulnessScoreUseCase. The factory keeps no result, so each get() calls the
 * module afresh.
 */
package app.di.factories;

import mindfulness.MindfulnessScoreProvider;
import mindfulness.MindfulnessScoreRepository;

/**
 * Builds a MindfulnessScoreProvider. The one Provider must yield a MindfulnessScoreRepository, or
 * get() throws ClassCastException.
 */
public final class ProvideMindfulnessScoreUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider; its get() returns Object, hence the cast in this class's get().
     */
    private final javax.inject.Provider provider;

    public ProvideMindfulnessScoreUseCaseFactory(HealthScoreModule component,
                                                 javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public MindfulnessScoreProvider get() {
        return provideMindfulnessScoreUseCase(component, (MindfulnessScoreRepository) provider.get());
    }

    public static ProvideMindfulnessScoreUseCaseFactory create(HealthScoreModule component,
                                                               javax.inject.Provider provider) {
        return new ProvideMindfulnessScoreUseCaseFactory(component, provider);
    }

    /**
     * Static, so usable without a factory. The module's value passes through Preconditions.checkNotNullFromProvides and is then
     * cast.
     */
    public static MindfulnessScoreProvider provideMindfulnessScoreUseCase(HealthScoreModule instance,
                                                                          MindfulnessScoreRepository repository) {
        // Throws NullPointerException if the module returns null.
        return (MindfulnessScoreProvider) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMindfulnessScoreUseCase(repository));
    }
}
