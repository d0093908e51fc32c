/*
 * get() resolves a BrivafenDataSource from inputProvider and passes it with the module to
 * provideScanner, which rejects a null repository with NullPointerException. The resulting
 * BrivafenRepository type is the second dependency of ReceiverFactory.
 */
package app.di2;

import app.brivafen.BrivafenDataSource;
import javax.inject.Provider;
import welnerix.BrivafenRepository;
import dagger.internal.Preconditions;

/**
 * Supplies the BrivafenRepository that
 * AboutNavigationModule.provideDynamicAboutNavItemsRepository builds on a BrivafenDataSource.
 */
public final class ScannerFactory implements Provider<BrivafenRepository> {
    private final AboutNavigationModule component;

    /**
     * Queried on each get(), so each call can hand the module a different data source if this
     * provider returns new ones.
     */
    private final Provider<BrivafenDataSource> inputProvider;

    public ScannerFactory(AboutNavigationModule component,
            Provider<BrivafenDataSource> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static ScannerFactory create(AboutNavigationModule component,
            Provider<BrivafenDataSource> inputProvider) {
        return new ScannerFactory(component, inputProvider);
    }

    public static BrivafenRepository provideScanner(AboutNavigationModule component, BrivafenDataSource input) {
        return Preconditions.checkNotNullFromProvides(component.provideDynamicAboutNavItemsRepository(input));
    }

    @Override
    public BrivafenRepository get() {
        return provideScanner(component, inputProvider.get());
    }
}
