/*
 * Supplies the ConnectionStatus2 returned by ActivityModule.provideSettingsSource. get() needs
 * only the module and calls provideSettingsStore each time, so the module alone decides whether
 * one instance is shared. A null result fails with NullPointerException.
 */
package app.di2;

import javax.inject.Provider;
import connection.ConnectionStatus2;
import dagger.internal.Preconditions;

public final class SettingsStoreFactory implements Provider<ConnectionStatus2> {
    private final ActivityModule component;

    public SettingsStoreFactory(ActivityModule component) {
        this.component = component;
    }

    public static SettingsStoreFactory create(ActivityModule component) {
        return new SettingsStoreFactory(component);
    }

    public static ConnectionStatus2 provideSettingsStore(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideSettingsSource());
    }

    @Override
    public ConnectionStatus2 get() {
        return provideSettingsStore(component);
    }
}
