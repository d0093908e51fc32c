/*
 * Supplies the Intent that ActivityModule.provideWolWelcomeIntent makes from a Context. get()
 * resolves contextProvider, then provideShareIntent calls the module and throws
 * NullPointerException on a null Intent. No Intent is kept, so each get() yields what the module
 * builds for that call.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ShareIntentFactory implements Provider<Intent> {
    private final ActivityModule component;

    private final Provider<Context> contextProvider;

    public ShareIntentFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static ShareIntentFactory create(ActivityModule component, Provider<Context> contextProvider) {
        return new ShareIntentFactory(component, contextProvider);
    }

    public static Intent provideShareIntent(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideWolWelcomeIntent(context));
    }

    @Override
    public Intent get() {
        return provideShareIntent(component, contextProvider.get());
    }
}
