package app.di2;

import javax.inject.Provider;
import bluetooth.BluetoothStatus;
import dagger.internal.Preconditions;

/**
 * Supplies the BluetoothStatus from ActivityModule.provideBrivafenSource. Each get() calls the
 * module again, so any sharing depends on the module.
 */
public final class MapperFactory implements Provider<BluetoothStatus> {
    private final ActivityModule component;

    public MapperFactory(ActivityModule component) {
        this.component = component;
    }

    public static MapperFactory create(ActivityModule component) {
        return new MapperFactory(component);
    }

    public static BluetoothStatus provideMapper(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideBrivafenSource());
    }

    @Override
    public BluetoothStatus get() {
        return provideMapper(component);
    }
}
