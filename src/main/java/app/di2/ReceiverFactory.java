/*
 * Takes its two repositories from providers: CallbackFactory's output type fills the first and
 * ScannerFactory's fills the second. get() resolves the first provider, then the second, and
 * passes both to the module through provideReceiver. A null use case raises NullPointerException.
 */
package app.di2;

import javax.inject.Provider;
import settings.help.BuildAboutNavItemsUseCase;
import welnerix.StaticAboutNavItemsRepository;
import welnerix.BrivafenRepository;
import dagger.internal.Preconditions;

/**
 * Supplies the BuildAboutNavItemsUseCase that AboutNavigationModule.provideAboutNavItemsUseCase
 * builds from the static repository and the brivafen repository.
 */
public final class ReceiverFactory implements Provider<BuildAboutNavItemsUseCase> {
    private final AboutNavigationModule component;

    /**
     * Resolved before secondProvider, so an exception here leaves secondProvider untouched.
     */
    private final Provider<StaticAboutNavItemsRepository> firstProvider;

    private final Provider<BrivafenRepository> secondProvider;

    public ReceiverFactory(AboutNavigationModule component,
            Provider<StaticAboutNavItemsRepository> firstProvider,
            Provider<BrivafenRepository> secondProvider) {
        this.component = component;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ReceiverFactory create(AboutNavigationModule component,
            Provider<StaticAboutNavItemsRepository> firstProvider,
            Provider<BrivafenRepository> secondProvider) {
        return new ReceiverFactory(component, firstProvider, secondProvider);
    }

    /**
     * Parameter order matches the module call, with the static repository first and the brivafen
     * repository second. The types differ, so a swap would not compile.
     */
    public static BuildAboutNavItemsUseCase provideReceiver(AboutNavigationModule component, StaticAboutNavItemsRepository first, BrivafenRepository second) {
        return Preconditions.checkNotNullFromProvides(component.provideAboutNavItemsUseCase(first, second));
    }

    @Override
    public BuildAboutNavItemsUseCase get() {
        return provideReceiver(component, firstProvider.get(), secondProvider.get());
    }
}
