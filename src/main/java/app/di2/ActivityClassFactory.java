/*
 * Provider that returns the Class object reported by ActivityModule.getMeSectionsActivityClass.
 * Each get() calls the module again through the static provideActivityClass, and a null result
 * raises NullPointerException from Dagger's Preconditions.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ActivityClassFactory implements Provider<Class> {
    private final ActivityModule component;

    public ActivityClassFactory(ActivityModule component) {
        this.component = component;
    }

    public static ActivityClassFactory create(ActivityModule component) {
        return new ActivityClassFactory(component);
    }

    public static Class provideActivityClass(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.getMeSectionsActivityClass());
    }

    @Override
    public Class get() {
        return provideActivityClass(component);
    }
}
