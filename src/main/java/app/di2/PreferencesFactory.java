/*
 * Supplies the AboutNavUiModelMapper returned by
 * AboutNavigationModule.provideAboutNavItemsSourceB. Only the module is needed: each get() repeats
 * the module call through providePreferences, and a null return is turned into a
 * NullPointerException.
 */
package app.di2;

import app.about3.AboutNavUiModelMapper;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class PreferencesFactory implements Provider<AboutNavUiModelMapper> {
    private final AboutNavigationModule component;

    public PreferencesFactory(AboutNavigationModule component) {
        this.component = component;
    }

    public static PreferencesFactory create(AboutNavigationModule component) {
        return new PreferencesFactory(component);
    }

    public static AboutNavUiModelMapper providePreferences(AboutNavigationModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideAboutNavItemsSourceB());
    }

    @Override
    public AboutNavUiModelMapper get() {
        return providePreferences(component);
    }
}
