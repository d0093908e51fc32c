package app.di2;

import providers.Provider;
import welnerix.StaticAboutNavItemsRepository;
import checks.NullCheck;

/**
 * Supplies the StaticAboutNavItemsRepository from AboutNavigationModule. This is the same type
 * that ReceiverFactory takes as its first input.
 */
public final class CallbackFactory implements Provider<StaticAboutNavItemsRepository> {
    private final AboutNavigationModule component;

    public CallbackFactory(AboutNavigationModule component) {
        this.component = component;
    }

    public static CallbackFactory create(AboutNavigationModule component) {
        return new CallbackFactory(component);
    }

    public static StaticAboutNavItemsRepository provideCallback(AboutNavigationModule component) {
        return NullCheck.checkNotNull(component.provideStaticAboutNavItemsRepository());
    }

    @Override
    public StaticAboutNavItemsRepository get() {
        return provideCallback(component);
    }
}
