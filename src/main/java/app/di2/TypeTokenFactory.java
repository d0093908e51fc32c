package app.di2;

import providers.Provider;
import checks.NullCheck;

/**
 * Supplies the Class from AboutNavigationModule.provideSettingsActivityClass. It has no type
 * argument, so any Class passes the compile-time check.
 */
public final class TypeTokenFactory implements Provider<Class> {
    private final AboutNavigationModule component;

    public TypeTokenFactory(AboutNavigationModule component) {
        this.component = component;
    }

    public static TypeTokenFactory create(AboutNavigationModule component) {
        return new TypeTokenFactory(component);
    }

    public static Class provideTypeToken(AboutNavigationModule component) {
        return NullCheck.checkNotNull(component.provideSettingsActivityClass());
    }

    @Override
    public Class get() {
        return provideTypeToken(component);
    }
}
