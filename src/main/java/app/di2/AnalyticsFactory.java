/*
 * Supplies the AnalyticsTracker from ActivityModule.provideAnalytics. The factory keeps no
 * instance of its own: every get() asks the module again, and a null from the module fails with
 * NullPointerException.
 */
package app.di2;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class AnalyticsFactory implements Provider<AnalyticsTracker> {
    private final ActivityModule component;

    public AnalyticsFactory(ActivityModule component) {
        this.component = component;
    }

    public static AnalyticsFactory create(ActivityModule component) {
        return new AnalyticsFactory(component);
    }

    /**
     * Static, so a caller holding only a module can obtain the value without a factory instance.
     */
    public static AnalyticsTracker provideAnalytics(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideAnalytics());
    }

    @Override
    public AnalyticsTracker get() {
        return provideAnalytics(component);
    }
}
