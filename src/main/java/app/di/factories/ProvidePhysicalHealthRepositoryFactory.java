package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import app.health.PhysicalHealthRepository;

/**
 * Builds a PhysicalHealthRepository. The one Provider must yield a HealthScoreRepository, or the
 * cast in get() throws.
 */
public final class ProvidePhysicalHealthRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvidePhysicalHealthRepositoryFactory(HealthScoreModule component,
                                                  javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public PhysicalHealthRepository get() {
        // Asks the provider and the module on each call; this class keeps nothing it built.
        return providePhysicalHealthRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvidePhysicalHealthRepositoryFactory create(HealthScoreModule component,
                                                                javax.inject.Provider provider) {
        return new ProvidePhysicalHealthRepositoryFactory(component, provider);
    }

    /**
     * Static, so callable without a factory. The module's value goes through Preconditions.checkNotNullFromProvides and is then
     * cast.
     */
    public static PhysicalHealthRepository providePhysicalHealthRepository(HealthScoreModule instance,
                                                                           HealthScoreRepository healthScoreRepository) {
        return (PhysicalHealthRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePhysicalHealthRepository(healthScoreRepository));
    }
}
