/*
 * Supplies the Intent from ActivityModule.provideMeSectionsIntentAlt for a Context, unlike
 * SyncIntentFactory, which calls provideMeSectionsIntent. get() resolves contextProvider each time
 * and passes it through provideShutdownIntent, where a null Intent raises NullPointerException.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ShutdownIntentFactory implements Provider<Intent> {
    private final ActivityModule component;

    private final Provider<Context> contextProvider;

    public ShutdownIntentFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    /**
     * Only stores the arguments; contextProvider is not called until get().
     */
    public static ShutdownIntentFactory create(ActivityModule component,
            Provider<Context> contextProvider) {
        return new ShutdownIntentFactory(component, contextProvider);
    }

    public static Intent provideShutdownIntent(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideMeSectionsIntentAlt(context));
    }

    @Override
    public Intent get() {
        return provideShutdownIntent(component, contextProvider.get());
    }
}
