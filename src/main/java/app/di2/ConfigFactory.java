/*
 * Supplies the SdkConnection returned by ActivityModule.provideGoalsSource. No dependencies are
 * needed: get() simply delegates to the static provideConfig, and a null from the module is
 * rejected with NullPointerException.
 */
package app.di2;

import javax.inject.Provider;
import app.integration.SdkConnection;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Provider<SdkConnection> {
    private final ActivityModule component;

    public ConfigFactory(ActivityModule component) {
        this.component = component;
    }

    public static ConfigFactory create(ActivityModule component) {
        return new ConfigFactory(component);
    }

    public static SdkConnection provideConfig(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideGoalsSource());
    }

    @Override
    public SdkConnection get() {
        return provideConfig(component);
    }
}
