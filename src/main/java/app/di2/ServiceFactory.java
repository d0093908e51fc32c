/*
 * Supplies an IntentResolver built by ActivityModule.provideDeeplinkingResolver from four inputs.
 * get() resolves all four providers, then the static provideService makes one module call and
 * rejects a null resolver with NullPointerException. IntentResolver is one of the inputs that
 * PlaybackFactory takes.
 */
package app.di2;

import android.content.Intent;
import app.core.IntentResolver;
import javax.inject.Provider;
import datasource.CommentsRepository;
import datasource.TagDataSource;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Provider<IntentResolver> {
    private final ActivityModule component;

    private final Provider<Intent> intentProvider;

    private final Provider<CommentsRepository> optionsProvider;

    private final Provider<TagDataSource> factoryProvider;

    /**
     * A raw Class provider, such as one of this package's Provider<Class> factories, can fill it;
     * the compiler cannot check which class arrives.
     */
    private final Provider<Class> typeProvider;

    public ServiceFactory(ActivityModule component, Provider<Intent> intentProvider,
            Provider<CommentsRepository> optionsProvider, Provider<TagDataSource> factoryProvider,
            Provider<Class> typeProvider) {
        this.component = component;
        this.intentProvider = intentProvider;
        this.optionsProvider = optionsProvider;
        this.factoryProvider = factoryProvider;
        this.typeProvider = typeProvider;
    }

    public static ServiceFactory create(ActivityModule component,
            Provider<Intent> intentProvider, Provider<CommentsRepository> optionsProvider,
            Provider<TagDataSource> factoryProvider, Provider<Class> typeProvider) {
        return new ServiceFactory(component, intentProvider, optionsProvider, factoryProvider, typeProvider);
    }

    public static IntentResolver provideService(ActivityModule component, Intent intent, CommentsRepository options, TagDataSource factory, Class type) {
        return Preconditions.checkNotNullFromProvides(component.provideDeeplinkingResolver(intent, options, factory, type));
    }

    @Override
    public IntentResolver get() {
        // Java evaluates arguments left to right, so the providers run in the order intent,
        // options, factory, type. If one throws, the rest are skipped and the module is not
        // called.
        return provideService(component, intentProvider.get(), optionsProvider.get(), factoryProvider.get(), typeProvider.get());
    }
}
