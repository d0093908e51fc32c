/*
 * Supplies the Context from ActivityModule.provideAppContext. It matches the Provider<Context>
 * parameters that the Intent factories in this package take, and a null Context fails at once with
 * NullPointerException.
 */
package app.di2;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ContextFactory implements Provider<Context> {
    private final ActivityModule component;

    public ContextFactory(ActivityModule component) {
        this.component = component;
    }

    public static ContextFactory create(ActivityModule component) {
        return new ContextFactory(component);
    }

    public static Context provideContext(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideAppContext());
    }

    @Override
    public Context get() {
        return provideContext(component);
    }
}
