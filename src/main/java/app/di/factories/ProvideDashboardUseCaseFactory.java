package app.di.factories;

import app.metric.value.DashboardRepository;
import dashboard.score.DashboardScoreProvider;

/**
 * Produces a DashboardScoreProvider. The one dp.a_2 must give a DashboardRepository, or get()
 * throws ClassCastException.
 */
public final class ProvideDashboardUseCaseFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideDashboardUseCaseFactory(HealthScoreModule component,
                                          dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public DashboardScoreProvider get() {
        // Each call asks the provider and the module again; nothing is cached.
        return provideDashboardUseCase(component, (DashboardRepository) provider.get());
    }

    public static ProvideDashboardUseCaseFactory create(HealthScoreModule component,
                                                        dp.a_2 provider) {
        return new ProvideDashboardUseCaseFactory(component, provider);
    }

    /**
     * Static, so usable without a factory. The result passes through zn.b_2.c before the cast.
     */
    public static DashboardScoreProvider provideDashboardUseCase(HealthScoreModule instance,
                                                                 DashboardRepository repository) {
        return (DashboardScoreProvider) zn.b_2.c(instance.provideDashboardUseCase(repository));
    }
}
