/*
 * Supplies the StaticAboutNavItemsRepository that
 * AboutNavigationModule.provideStaticAboutNavItemsRepository returns, needing no input besides the
 * module. ReceiverFactory takes this type as its first dependency. A null result fails through
 * Preconditions.checkNotNullFromProvides.
 */
package app.di2;

import javax.inject.Provider;
import welnerix.StaticAboutNavItemsRepository;
import dagger.internal.Preconditions;

public final class CallbackFactory implements Provider<StaticAboutNavItemsRepository> {
    private final AboutNavigationModule component;

    public CallbackFactory(AboutNavigationModule component) {
        this.component = component;
    }

    public static CallbackFactory create(AboutNavigationModule component) {
        return new CallbackFactory(component);
    }

    public static StaticAboutNavItemsRepository provideCallback(AboutNavigationModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideStaticAboutNavItemsRepository());
    }

    @Override
    public StaticAboutNavItemsRepository get() {
        return provideCallback(component);
    }
}
