/*
 * Supplies a UserRepository made by HealthScoreModule from a HealthRepositoryImpl and a
 * RetrofitServiceProvider, the same two input types ProvideSettingsRepositoryFactory uses. get()
 * reads firstProvider then secondProvider, casts each one and passes them to the static
 * provideUserRepository. The factory keeps no result, so every get() reads both Providers and
 * calls the module again.
 */
package app.di.factories;

import app.diet.UserRepository;
import app.di.RetrofitServiceProvider;
import app.tags2.HealthRepositoryImpl;

public final class ProvideUserRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Must yield the HealthRepositoryImpl; it is read first, so a wrong type fails before
     * secondProvider is read.
     */
    private final javax.inject.Provider firstProvider;

    /**
     * Must yield the RetrofitServiceProvider, passed second to the module.
     */
    private final javax.inject.Provider secondProvider;

    public ProvideUserRepositoryFactory(HealthScoreModule component,
                                        javax.inject.Provider firstProvider,
                                        javax.inject.Provider secondProvider) {
        this.component = component;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public UserRepository get() {
        return provideUserRepository(component, (HealthRepositoryImpl) firstProvider.get(), (RetrofitServiceProvider) secondProvider.get());
    }

    public static ProvideUserRepositoryFactory create(HealthScoreModule component,
                                                      javax.inject.Provider firstProvider,
                                                      javax.inject.Provider secondProvider) {
        return new ProvideUserRepositoryFactory(component, firstProvider, secondProvider);
    }

    /**
     * The local repository comes before the service provider, matching the module. The module's
     * value goes through Preconditions.checkNotNullFromProvides, then the cast.
     */
    public static UserRepository provideUserRepository(HealthScoreModule instance,
                                                       HealthRepositoryImpl healthRepositoryImpl,
                                                       RetrofitServiceProvider retrofitServiceProvider) {
        // Throws NullPointerException if the module returns null.
        return (UserRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserRepository(healthRepositoryImpl, retrofitServiceProvider));
    }
}
