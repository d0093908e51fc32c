/*
 * Supplies the Intent made by ActivityModule.provideSettingsIntent for a Context. get() takes a
 * Context from contextProvider at call time and passes it with the module to provideDismissIntent,
 * which throws NullPointerException if the module returns null.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DismissIntentFactory implements Provider<Intent> {
    private final ActivityModule component;

    private final Provider<Context> contextProvider;

    public DismissIntentFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    /**
     * Does no work beyond storing both arguments; nothing is resolved until get() runs.
     */
    public static DismissIntentFactory create(ActivityModule component,
            Provider<Context> contextProvider) {
        return new DismissIntentFactory(component, contextProvider);
    }

    public static Intent provideDismissIntent(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideSettingsIntent(context));
    }

    @Override
    public Intent get() {
        return provideDismissIntent(component, contextProvider.get());
    }
}
