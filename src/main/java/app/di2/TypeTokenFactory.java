/*
 * Supplies the Class object from AboutNavigationModule.provideSettingsActivityClass, unlike the
 * other Provider<Class> factories here, which read from ActivityModule. get() calls the module
 * each time and fails with NullPointerException on null.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TypeTokenFactory implements Provider<Class> {
    private final AboutNavigationModule component;

    public TypeTokenFactory(AboutNavigationModule component) {
        this.component = component;
    }

    public static TypeTokenFactory create(AboutNavigationModule component) {
        return new TypeTokenFactory(component);
    }

    public static Class provideTypeToken(AboutNavigationModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideSettingsActivityClass());
    }

    @Override
    public Class get() {
        return provideTypeToken(component);
    }
}
