/*
 * Supplies the Class object reported by ActivityModule.getPointsActivityClass. Provider<Class> is
 * raw, so the compiler does not check which class comes back; only nullness is checked, through
 * Preconditions.checkNotNullFromProvides.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ReceiverClassFactory implements Provider<Class> {
    private final ActivityModule component;

    public ReceiverClassFactory(ActivityModule component) {
        this.component = component;
    }

    public static ReceiverClassFactory create(ActivityModule component) {
        return new ReceiverClassFactory(component);
    }

    public static Class provideReceiverClass(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.getPointsActivityClass());
    }

    @Override
    public Class get() {
        return provideReceiverClass(component);
    }
}
