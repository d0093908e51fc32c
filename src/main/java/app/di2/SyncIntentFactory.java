/*
 * Supplies the Intent from ActivityModule.provideMeSectionsIntent for a Context, while
 * ShutdownIntentFactory uses the module's Alt variant. get() reads contextProvider on each call
 * and forwards through provideSyncIntent, which rejects a null Intent with NullPointerException.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SyncIntentFactory implements Provider<Intent> {
    private final ActivityModule component;

    private final Provider<Context> contextProvider;

    public SyncIntentFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static SyncIntentFactory create(ActivityModule component, Provider<Context> contextProvider) {
        return new SyncIntentFactory(component, contextProvider);
    }

    /**
     * Uses the Context it is given, so it can run without a factory instance.
     */
    public static Intent provideSyncIntent(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideMeSectionsIntent(context));
    }

    @Override
    public Intent get() {
        return provideSyncIntent(component, contextProvider.get());
    }
}
