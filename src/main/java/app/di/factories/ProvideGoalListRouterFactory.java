package app.di.factories;

import android.content.Intent;

import app.core.IntentResolver;
import app.dashboard4.GoalListRouter;
import app.imageloading.ImageLoader;
import brand.BrandTheme;

/**
 * The field names do not describe the values. eventProvider is cast to BrandTheme, resultProvider
 * to IntentResolver, scopeProvider to ImageLoader and intentProvider to Intent.
 */
public final class ProvideGoalListRouterFactory implements dp.a_2 {
    private final CoreModule component;

    private final dp.a_2 eventProvider;

    private final dp.a_2 resultProvider;

    private final dp.a_2 scopeProvider;

    private final dp.a_2 intentProvider;

    public ProvideGoalListRouterFactory(CoreModule component,
                                        dp.a_2 eventProvider,
                                        dp.a_2 resultProvider,
                                        dp.a_2 scopeProvider,
                                        dp.a_2 intentProvider) {
        this.component = component;
        this.eventProvider = eventProvider;
        this.resultProvider = resultProvider;
        this.scopeProvider = scopeProvider;
        this.intentProvider = intentProvider;
    }

    @Override
    public GoalListRouter get() {
        // Arguments are read in field order and must match the module's parameter order. Swapped
        // providers show up only here, as ClassCastException, not at construction.
        return provideGoalListRouter(component, (BrandTheme) eventProvider.get(), (IntentResolver) resultProvider.get(), (ImageLoader) scopeProvider.get(), (Intent) intentProvider.get());
    }

    public static ProvideGoalListRouterFactory create(CoreModule component,
                                                      dp.a_2 eventProvider,
                                                      dp.a_2 resultProvider,
                                                      dp.a_2 scopeProvider,
                                                      dp.a_2 intentProvider) {
        // Arguments go straight to the constructor in the same order: theme, resolver, image
        // loader, intent.
        return new ProvideGoalListRouterFactory(component, eventProvider, resultProvider, scopeProvider, intentProvider);
    }

    public static GoalListRouter provideGoalListRouter(CoreModule instance,
                                                       BrandTheme brandTheme,
                                                       IntentResolver intentResolver,
                                                       ImageLoader imageLoader,
                                                       Intent intent) {
        // The module's value is passed through zn.b_2.c and then cast to GoalListRouter.
        return (GoalListRouter) zn.b_2.c(instance.provideGoalListRouter(brandTheme, intentResolver, imageLoader, intent));
    }
}
