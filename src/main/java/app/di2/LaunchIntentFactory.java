/*
 * Bridges a Provider<Context> to the module: get() reads the Context, and the static
 * provideLaunchIntent then calls the module and rejects a null Intent with NullPointerException.
 * No Intent is cached, so each get() yields whatever the module builds for that call.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies the Intent made by ActivityModule.provideLorbeLioIntent for a Context.
 */
public final class LaunchIntentFactory implements Provider<Intent> {
    private final ActivityModule component;

    /**
     * Read on every get() rather than at construction, so the Context may differ between calls if
     * this provider returns different ones.
     */
    private final Provider<Context> contextProvider;

    public LaunchIntentFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static LaunchIntentFactory create(ActivityModule component, Provider<Context> contextProvider) {
        return new LaunchIntentFactory(component, contextProvider);
    }

    public static Intent provideLaunchIntent(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideLorbeLioIntent(context));
    }

    @Override
    public Intent get() {
        return provideLaunchIntent(component, contextProvider.get());
    }
}
