package app.di.factories;

import app.bodyvalues2.BodyValuesRepository;
import bodyvalues.BodyValuesDataSource;

/**
 * Builds a BodyValuesRepository. The one dp.a_2 must give a BodyValuesDataSource, for example the
 * one ProvideBodyValuesRemoteFactory builds.
 */
public final class ProvideBodyValuesRepositoryFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideBodyValuesRepositoryFactory(HealthScoreModule component,
                                              dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public BodyValuesRepository get() {
        // Asks provider and module on every call. A wrongly typed value fails the cast here.
        return provideBodyValuesRepository(component, (BodyValuesDataSource) provider.get());
    }

    public static ProvideBodyValuesRepositoryFactory create(HealthScoreModule component,
                                                            dp.a_2 provider) {
        return new ProvideBodyValuesRepositoryFactory(component, provider);
    }

    /**
     * The module's value is passed through zn.b_2.c before the cast.
     */
    public static BodyValuesRepository provideBodyValuesRepository(HealthScoreModule instance,
                                                                   BodyValuesDataSource bodyValuesDataSource) {
        return (BodyValuesRepository) zn.b_2.c(instance.provideBodyValuesRepository(bodyValuesDataSource));
    }
}
