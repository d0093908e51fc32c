/*
 * Builds a GoalListRouter through CoreModule from four inputs: a BrandTheme, an IntentResolver, an
 * ImageLoader and an Android Intent. Each comes from its own Provider, and get() reads them in
 * that order, casts each one and passes them to the static provideGoalListRouter. The factory
 * holds no result, so every get() reads all four Providers and calls the module again.
 */
package app.di.factories;

import android.content.Intent;

import app.core.IntentResolver;
import app.dashboard4.GoalListRouter;
import app.imageloading.ImageLoader;
import brand.BrandTheme;

public final class ProvideGoalListRouterFactory implements javax.inject.Provider {
    private final CoreModule component;

    /**
     * Supplies the BrandTheme, the module's first argument; any other type makes get() throw
     * ClassCastException.
     */
    private final javax.inject.Provider eventProvider;

    /**
     * Supplies the IntentResolver, passed second.
     */
    private final javax.inject.Provider resultProvider;

    /**
     * Supplies the ImageLoader, passed third.
     */
    private final javax.inject.Provider scopeProvider;

    /**
     * Supplies the Intent, passed last.
     */
    private final javax.inject.Provider intentProvider;

    public ProvideGoalListRouterFactory(CoreModule component,
                                        javax.inject.Provider eventProvider,
                                        javax.inject.Provider resultProvider,
                                        javax.inject.Provider scopeProvider,
                                        javax.inject.Provider intentProvider) {
        this.component = component;
        this.eventProvider = eventProvider;
        this.resultProvider = resultProvider;
        this.scopeProvider = scopeProvider;
        this.intentProvider = intentProvider;
    }

    @Override
    public GoalListRouter get() {
        // Java evaluates arguments left to right, so a wrong type from an earlier Provider throws
        // before the later Providers are read.
        return provideGoalListRouter(component, (BrandTheme) eventProvider.get(), (IntentResolver) resultProvider.get(), (ImageLoader) scopeProvider.get(), (Intent) intentProvider.get());
    }

    public static ProvideGoalListRouterFactory create(CoreModule component,
                                                      javax.inject.Provider eventProvider,
                                                      javax.inject.Provider resultProvider,
                                                      javax.inject.Provider scopeProvider,
                                                      javax.inject.Provider intentProvider) {
        return new ProvideGoalListRouterFactory(component, eventProvider, resultProvider, scopeProvider, intentProvider);
    }

    public static GoalListRouter provideGoalListRouter(CoreModule instance,
                                                       BrandTheme brandTheme,
                                                       IntentResolver intentResolver,
                                                       ImageLoader imageLoader,
                                                       Intent intent) {
        // The module's value is passed through Preconditions.checkNotNullFromProvides and then cast to GoalListRouter.
        return (GoalListRouter) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideGoalListRouter(brandTheme, intentResolver, imageLoader, intent));
    }
}
