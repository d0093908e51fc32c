/*
 * Supplies a FeedAdapter from AboutNavigationModule.provideAboutNavItemsSourceA, using only the
 * module. Each get() calls the module again, so whether callers share one FeedAdapter depends on
 * the module method. A null result raises NullPointerException.
 */
package app.di2;

import app.home.FeedAdapter;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DatabaseConfigFactory implements Provider<FeedAdapter> {
    private final AboutNavigationModule component;

    public DatabaseConfigFactory(AboutNavigationModule component) {
        this.component = component;
    }

    public static DatabaseConfigFactory create(AboutNavigationModule component) {
        return new DatabaseConfigFactory(component);
    }

    public static FeedAdapter provideDatabaseConfig(AboutNavigationModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideAboutNavItemsSourceA());
    }

    @Override
    public FeedAdapter get() {
        return provideDatabaseConfig(component);
    }
}
