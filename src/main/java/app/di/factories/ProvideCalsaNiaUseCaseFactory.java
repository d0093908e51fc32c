/*
 * Gives out the GetCalsaNia that HealthScoreModule makes from a CalsaNiaRepository. get() pulls
 * the repository from the held Provider, casts it and calls the static provideCalsaNiaUseCase. The
 * factory itself keeps no instance between calls.
 */
package app.di.factories;

import app.calsania.GetCalsaNia;
import app.calsania.CalsaNiaRepository;

/**
 * Produces a GetCalsaNia. The one Provider must give a CalsaNiaRepository.
 */
public final class ProvideCalsaNiaUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Anything other than a CalsaNiaRepository from this Provider makes the cast in get() fail
     * with ClassCastException.
     */
    private final javax.inject.Provider provider;

    public ProvideCalsaNiaUseCaseFactory(HealthScoreModule component,
                                            javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public GetCalsaNia get() {
        return provideCalsaNiaUseCase(component, (CalsaNiaRepository) provider.get());
    }

    public static ProvideCalsaNiaUseCaseFactory create(HealthScoreModule component,
                                                          javax.inject.Provider provider) {
        return new ProvideCalsaNiaUseCaseFactory(component, provider);
    }

    /**
     * Static entry point; the module's value goes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static GetCalsaNia provideCalsaNiaUseCase(HealthScoreModule instance,
                                                           CalsaNiaRepository repository) {
        // A null from the module becomes a NullPointerException here.
        return (GetCalsaNia) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCalsaNiaUseCase(repository));
    }
}
