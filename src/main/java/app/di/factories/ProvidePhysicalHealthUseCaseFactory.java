package app.di.factories;

import app.health.PhysicalHealthProvider;
import app.health.PhysicalHealthRepository;

/**
 * Builds a PhysicalHealthProvider. The one dp.a_2 must yield a PhysicalHealthRepository, such as
 * the one ProvidePhysicalHealthRepositoryFactory builds.
 */
public final class ProvidePhysicalHealthUseCaseFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvidePhysicalHealthUseCaseFactory(HealthScoreModule component,
                                               dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public PhysicalHealthProvider get() {
        // Asks the provider and the module on every call; no value is cached here.
        return providePhysicalHealthUseCase(component, (PhysicalHealthRepository) provider.get());
    }

    public static ProvidePhysicalHealthUseCaseFactory create(HealthScoreModule component,
                                                             dp.a_2 provider) {
        return new ProvidePhysicalHealthUseCaseFactory(component, provider);
    }

    /**
     * Static entry point; the module's value passes through zn.b_2.c and then the cast.
     */
    public static PhysicalHealthProvider providePhysicalHealthUseCase(HealthScoreModule instance,
                                                                      PhysicalHealthRepository repository) {
        return (PhysicalHealthProvider) zn.b_2.c(instance.providePhysicalHealthUseCase(repository));
    }
}
