/*
 * Builds a SettingsRepository through HealthScoreModule from a HealthRepositoryImpl and a
 * RetrofitServiceProvider. get() reads provider, then dependencyProvider, casts each one to its
 * type and passes both, in that order, to the static provideSettingsRepository. The factory holds
 * no result, so every get() reads both Providers and calls the module again.
 */
package app.di.factories;

import app.di.RetrofitServiceProvider;
import app.smoking.SettingsRepository;
import app.tags2.HealthRepositoryImpl;

/**
 * Takes two Providers. provider must give a HealthRepositoryImpl and dependencyProvider a
 * RetrofitServiceProvider, in that order.
 */
public final class ProvideSettingsRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Supplies the HealthRepositoryImpl; it is read first, so a wrong type here fails before
     * dependencyProvider is touched.
     */
    private final javax.inject.Provider provider;

    /**
     * Supplies the RetrofitServiceProvider passed as the module's second argument.
     */
    private final javax.inject.Provider dependencyProvider;

    public ProvideSettingsRepositoryFactory(HealthScoreModule component, javax.inject.Provider provider,
                                            javax.inject.Provider dependencyProvider) {
        this.component = component;
        this.provider = provider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public SettingsRepository get() {
        return provideSettingsRepository(component, (HealthRepositoryImpl) provider.get(), (RetrofitServiceProvider) dependencyProvider.get());
    }

    public static ProvideSettingsRepositoryFactory create(HealthScoreModule component, javax.inject.Provider provider,
                                                          javax.inject.Provider dependencyProvider) {
        return new ProvideSettingsRepositoryFactory(component, provider, dependencyProvider);
    }

    /**
     * The local repository comes first and the service provider second. The module's value goes
     * through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static SettingsRepository provideSettingsRepository(HealthScoreModule instance,
                                                               HealthRepositoryImpl localHealthRepository,
                                                               RetrofitServiceProvider serviceProvider) {
        // A null result from the module throws NullPointerException.
        return (SettingsRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSettingsRepository(localHealthRepository, serviceProvider));
    }
}
