/*
 * Yields a SessionFeature that HealthScoreModule builds from two inputs: an
 * AvailableProgramsDataSource from firstProvider and an AssetRepository from secondProvider. get()
 * reads both Providers in that order, casts each one and passes them to the static
 * provideAvailableProgramsRepository. No result is held, so each get() calls the module again.
 */
package app.di.factories;

import app.features.SessionFeature;
import app.tags2.AssetRepository;
import programs.AvailableProgramsDataSource;

public final class ProvideAvailableProgramsRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Must supply the AvailableProgramsDataSource; swapping it with secondProvider makes the first
     * cast in get() throw ClassCastException.
     */
    private final javax.inject.Provider firstProvider;

    /**
     * Must supply the AssetRepository passed as the module's second argument.
     */
    private final javax.inject.Provider secondProvider;

    public ProvideAvailableProgramsRepositoryFactory(HealthScoreModule component,
                                                     javax.inject.Provider firstProvider, javax.inject.Provider secondProvider) {
        this.component = component;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public SessionFeature get() {
        return provideAvailableProgramsRepository(component, (AvailableProgramsDataSource) firstProvider.get(), (AssetRepository) secondProvider.get());
    }

    public static ProvideAvailableProgramsRepositoryFactory create(HealthScoreModule component,
                                                                   javax.inject.Provider firstProvider,
                                                                   javax.inject.Provider secondProvider) {
        return new ProvideAvailableProgramsRepositoryFactory(component, firstProvider, secondProvider);
    }

    /**
     * The remote source comes before the assets, matching the module's parameter order. The result
     * passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static SessionFeature provideAvailableProgramsRepository(HealthScoreModule instance,
                                                                    AvailableProgramsDataSource remote,
                                                                    AssetRepository assets) {
        // Throws NullPointerException if the module returns null.
        return (SessionFeature) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAvailableProgramsRepository(remote, assets));
    }
}
