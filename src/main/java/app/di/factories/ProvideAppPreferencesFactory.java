/*
 * Hands out AppPreferences made by CoreModule from an Android Context. get() takes the Context
 * from contextProvider, casts it and passes it with the module to provideAppPreferences. Nothing
 * is cached here, so every get() asks the module anew.
 */
package app.di.factories;

import android.content.Context;

import app.dashboard4.AppPreferences;

public final class ProvideAppPreferencesFactory implements javax.inject.Provider {
    private final CoreModule component;

    /**
     * Must yield a Context; any other object makes the cast in get() throw ClassCastException.
     */
    private final javax.inject.Provider contextProvider;

    public ProvideAppPreferencesFactory(CoreModule component,
                                        javax.inject.Provider contextProvider) {

        this.component = component;
        this.contextProvider = contextProvider;

    }

    @Override
    public AppPreferences get() {
        return provideAppPreferences(component, (Context) contextProvider.get());
    }

    public static ProvideAppPreferencesFactory create(CoreModule component,
                                                      javax.inject.Provider contextProvider) {
        return new ProvideAppPreferencesFactory(component, contextProvider);
    }

    /**
     * The module's value goes through Preconditions.checkNotNullFromProvides, then the cast.
     */
    public static AppPreferences provideAppPreferences(CoreModule instance, Context context) {
        return (AppPreferences) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppPreferences(context));
    }
}
