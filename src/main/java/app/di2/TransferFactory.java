/*
 * get() pulls a RetrofitServiceProvider from inputProvider and passes it with the module to
 * provideTransfer, which throws NullPointerException if the module returns null. Every get() calls
 * the module again, so a new data source may be built each time unless the module reuses one.
 */
package app.di2;

import app.di.RetrofitServiceProvider;
import javax.inject.Provider;
import obvevel.ObveVelDataSource;
import dagger.internal.Preconditions;

/**
 * Supplies the ObveVelDataSource that ObveVelSectionsModule builds on a
 * RetrofitServiceProvider. RepositoryFactory consumes this type.
 */
public final class TransferFactory implements Provider<ObveVelDataSource> {
    private final ObveVelSectionsModule component;

    /**
     * Not called during construction; it is first called on the first get().
     */
    private final Provider<RetrofitServiceProvider> inputProvider;

    public TransferFactory(ObveVelSectionsModule component,
            Provider<RetrofitServiceProvider> inputProvider) {
        this.component = component;
        this.inputProvider = inputProvider;
    }

    public static TransferFactory create(ObveVelSectionsModule component,
            Provider<RetrofitServiceProvider> inputProvider) {
        return new TransferFactory(component, inputProvider);
    }

    public static ObveVelDataSource provideTransfer(ObveVelSectionsModule component,
            RetrofitServiceProvider input) {
        return Preconditions.checkNotNullFromProvides(component.provideObveVelDataSource(input));
    }

    @Override
    public ObveVelDataSource get() {
        return provideTransfer(component, inputProvider.get());
    }
}
