package app.di.factories;

import app.calsania.GetCalsaNia;
import app.calsania.CalsaNiaRepository;

/**
 * Produces a GetCalsaNia. The one dp.a_2 must give a CalsaNiaRepository.
 */
public final class ProvideCalsaNiaUseCaseFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideCalsaNiaUseCaseFactory(HealthScoreModule component,
                                            dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public GetCalsaNia get() {
        // Each call asks the provider and the module again. A wrong type fails the cast here.
        return provideCalsaNiaUseCase(component, (CalsaNiaRepository) provider.get());
    }

    public static ProvideCalsaNiaUseCaseFactory create(HealthScoreModule component,
                                                          dp.a_2 provider) {
        return new ProvideCalsaNiaUseCaseFactory(component, provider);
    }

    /**
     * Static entry point; the module's value goes through zn.b_2.c before the cast.
     */
    public static GetCalsaNia provideCalsaNiaUseCase(HealthScoreModule instance,
                                                           CalsaNiaRepository repository) {
        return (GetCalsaNia) zn.b_2.c(instance.provideCalsaNiaUseCase(repository));
    }
}
