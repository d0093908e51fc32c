package app.di.factories;

import app.metric.value.DashboardRepository;
import dashboard.score.DashboardScoreProvider;

/**
 * Produces a DashboardScoreProvider. The one Provider must give a DashboardRepository, or get()
 * throws ClassCastException.
 */
public final class ProvideDashboardUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvideDashboardUseCaseFactory(HealthScoreModule component,
                                          javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public DashboardScoreProvider get() {
        // Each call asks the provider and the module again; nothing is cached.
        return provideDashboardUseCase(component, (DashboardRepository) provider.get());
    }

    public static ProvideDashboardUseCaseFactory create(HealthScoreModule component,
                                                        javax.inject.Provider provider) {
        return new ProvideDashboardUseCaseFactory(component, provider);
    }

    /**
     * Static, so usable without a factory. The result passes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static DashboardScoreProvider provideDashboardUseCase(HealthScoreModule instance,
                                                                 DashboardRepository repository) {
        return (DashboardScoreProvider) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDashboardUseCase(repository));
    }
}
