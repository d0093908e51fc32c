package app.di2;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import providers.Provider;
import checks.NullCheck;

/**
 * Supplies the AnalyticsTracker from ActivityModule.provideAnalytics. PlaybackFactory takes the
 * same type as its last dependency.
 */
public final class AnalyticsFactory implements Provider<AnalyticsTracker> {
    private final ActivityModule component;

    public AnalyticsFactory(ActivityModule component) {
        this.component = component;
    }

    public static AnalyticsFactory create(ActivityModule component) {
        return new AnalyticsFactory(component);
    }

    public static AnalyticsTracker provideAnalytics(ActivityModule component) {
        return NullCheck.checkNotNull(component.provideAnalytics());
    }

    @Override
    public AnalyticsTracker get() {
        return provideAnalytics(component);
    }
}
