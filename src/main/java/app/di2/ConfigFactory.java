package app.di2;

import javax.inject.Provider;
import goals.GoalsSource;
import dagger.internal.Preconditions;

/**
 * Supplies the GoalsSource from ActivityModule.provideGoalsSource. A null component only fails,
 * with NullPointerException, on the first get().
 */
public final class ConfigFactory implements Provider<GoalsSource> {
    private final ActivityModule component;

    public ConfigFactory(ActivityModule component) {
        this.component = component;
    }

    public static ConfigFactory create(ActivityModule component) {
        return new ConfigFactory(component);
    }

    public static GoalsSource provideConfig(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideGoalsSource());
    }

    @Override
    public GoalsSource get() {
        return provideConfig(component);
    }
}
