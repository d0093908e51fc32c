package app.di.factories;

import mindfulness.MindfulnessScoreProvider;
import mindfulness.MindfulnessScoreRepository;

/**
 * Builds a MindfulnessScoreProvider. The one dp.a_2 must yield a MindfulnessScoreRepository, or
 * get() throws ClassCastException.
 */
public final class ProvideMindfulnessScoreUseCaseFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideMindfulnessScoreUseCaseFactory(HealthScoreModule component,
                                                 dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public MindfulnessScoreProvider get() {
        // Provider and module are asked anew on every call; nothing is stored here.
        return provideMindfulnessScoreUseCase(component, (MindfulnessScoreRepository) provider.get());
    }

    public static ProvideMindfulnessScoreUseCaseFactory create(HealthScoreModule component,
                                                               dp.a_2 provider) {
        return new ProvideMindfulnessScoreUseCaseFactory(component, provider);
    }

    /**
     * Static, so usable without a factory. The module's value passes through zn.b_2.c and is then
     * cast.
     */
    public static MindfulnessScoreProvider provideMindfulnessScoreUseCase(HealthScoreModule instance,
                                                                          MindfulnessScoreRepository repository) {
        return (MindfulnessScoreProvider) zn.b_2.c(instance.provideMindfulnessScoreUseCase(repository));
    }
}
