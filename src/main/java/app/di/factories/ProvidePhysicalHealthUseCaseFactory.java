/*
 * Supplies the PhysicalHealthProvider that HealthScoreModule makes from a
 * PhysicalHealthRepository. get() pulls the repository from the Provider, casts it and hands it
 * with the module to the static providePhysicalHealthUseCase. Nothing is kept between calls, so
 * each get() goes back to the module.
 */
package app.di.factories;

import app.health.PhysicalHealthProvider;
import app.health.PhysicalHealthRepository;

/**
 * Builds a PhysicalHealthProvider. The one Provider must yield a PhysicalHealthRepository, such as
 * the one ProvidePhysicalHealthRepositoryFactory builds.
 */
public final class ProvidePhysicalHealthUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Another type from this Provider makes get() throw ClassCastException before the module is
     * called.
     */
    private final javax.inject.Provider provider;

    public ProvidePhysicalHealthUseCaseFactory(HealthScoreModule component,
                                               javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public PhysicalHealthProvider get() {
        return providePhysicalHealthUseCase(component, (PhysicalHealthRepository) provider.get());
    }

    public static ProvidePhysicalHealthUseCaseFactory create(HealthScoreModule component,
                                                             javax.inject.Provider provider) {
        return new ProvidePhysicalHealthUseCaseFactory(component, provider);
    }

    /**
     * Static entry point; the module's value passes through Preconditions.checkNotNullFromProvides and then the cast.
     */
    public static PhysicalHealthProvider providePhysicalHealthUseCase(HealthScoreModule instance,
                                                                      PhysicalHealthRepository repository) {
        // A null from the module ends in NullPointerException rather than a null
        // PhysicalHealthProvider.
        return (PhysicalHealthProvider) dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePhysicalHealthUseCase(repository));
    }
}
