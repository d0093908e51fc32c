/*
 * Supplies the RewardsCache from ActivityModule.provideRewardsCache. get() forwards to the static
 * provideLogger with only the module and repeats the module call each time. A null cache triggers
 * NullPointerException from Dagger's Preconditions.
 */
package app.di2;

import javax.inject.Provider;
import app.rewards.cache.RewardsCache;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Provider<RewardsCache> {
    private final ActivityModule component;

    public LoggerFactory(ActivityModule component) {
        this.component = component;
    }

    public static LoggerFactory create(ActivityModule component) {
        return new LoggerFactory(component);
    }

    public static RewardsCache provideLogger(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideRewardsCache());
    }

    @Override
    public RewardsCache get() {
        return provideLogger(component);
    }
}
