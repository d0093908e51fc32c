/*
 * Supplies an OptionalValue built by ActivityModule.provideWhatsNewScreen from a Context. get()
 * first resolves contextProvider, then the static providePermissionHelper calls the module. The
 * returned OptionalValue reference must be non-null, or a NullPointerException is thrown.
 */
package app.di2;

import android.content.Context;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class PermissionHelperFactory implements Provider<OptionalValue> {
    private final ActivityModule component;

    private final Provider<Context> contextProvider;

    public PermissionHelperFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static PermissionHelperFactory create(ActivityModule component, Provider<Context> contextProvider) {
        return new PermissionHelperFactory(component, contextProvider);
    }

    /**
     * Uses the Context it is given and never touches contextProvider, so it can run without a
     * factory instance.
     */
    public static OptionalValue providePermissionHelper(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideWhatsNewScreen(context));
    }

    @Override
    public OptionalValue get() {
        return providePermissionHelper(component, contextProvider.get());
    }
}
