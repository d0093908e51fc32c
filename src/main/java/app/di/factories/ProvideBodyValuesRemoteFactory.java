package app.di.factories;

import app.di.RetrofitServiceProvider;
import bodyvalues.BodyValuesDataSource;

/**
 * Builds a BodyValuesDataSource. The one Provider must yield a RetrofitServiceProvider, or get()
 * throws ClassCastException.
 */
public final class ProvideBodyValuesRemoteFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvideBodyValuesRemoteFactory(HealthScoreModule component,
                                          javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public BodyValuesDataSource get() {
        // Every call asks the provider and the module again; nothing is cached here.
        return provideBodyValuesRemote(component, (RetrofitServiceProvider) provider.get());
    }

    public static ProvideBodyValuesRemoteFactory create(HealthScoreModule component,
                                                        javax.inject.Provider provider) {
        return new ProvideBodyValuesRemoteFactory(component, provider);
    }

    /**
     * Static, so callable without a factory. The module's value goes through Preconditions.checkNotNullFromProvides, then the
     * cast.
     */
    public static BodyValuesDataSource provideBodyValuesRemote(HealthScoreModule instance,
                                                               RetrofitServiceProvider retrofitService) {
        return (BodyValuesDataSource) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBodyValuesRemote(retrofitService));
    }
}
