/*
 * Supplies the HelpLauncher from ActivityModule.provideHelpLauncher, with no input besides the
 * module. get() calls the static provideProvider each time, and a null launcher fails with
 * NullPointerException instead of being handed out.
 */
package app.di2;

import javax.inject.Provider;
import help.HelpLauncher;
import dagger.internal.Preconditions;

public final class ProviderFactory implements Provider<HelpLauncher> {
    private final ActivityModule component;

    public ProviderFactory(ActivityModule component) {
        this.component = component;
    }

    public static ProviderFactory create(ActivityModule component) {
        return new ProviderFactory(component);
    }

    public static HelpLauncher provideProvider(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideHelpLauncher());
    }

    @Override
    public HelpLauncher get() {
        return provideProvider(component);
    }
}
