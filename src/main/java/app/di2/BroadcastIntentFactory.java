/*
 * Supplies an Intent built by ActivityModule.provideBlockedUsersListIntent for a Context. get()
 * reads contextProvider, then hands the module and the Context to provideBroadcastIntent. The
 * module is called anew on every get(), and a null Intent raises NullPointerException.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class BroadcastIntentFactory implements Provider<Intent> {
    private final ActivityModule component;

    private final Provider<Context> contextProvider;

    public BroadcastIntentFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static BroadcastIntentFactory create(ActivityModule component, Provider<Context> contextProvider) {
        return new BroadcastIntentFactory(component, contextProvider);
    }

    /**
     * The Context must come from the caller here, because the static method does not consult
     * contextProvider.
     */
    public static Intent provideBroadcastIntent(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideBlockedUsersListIntent(context));
    }

    @Override
    public Intent get() {
        return provideBroadcastIntent(component, contextProvider.get());
    }
}
