/*
 * get() pulls an ObveVelDataSource from transferProvider and passes it with the module to the
 * static provideRepository. A null WellbeingScoreSource ends in NullPointerException. The input
 * type is what TransferFactory yields and the result type is what ProcessorFactory consumes, so by
 * type this factory sits between the two.
 */
package app.di2;

import app.obvevel.data.WellbeingScoreSource;
import javax.inject.Provider;
import obvevel.ObveVelDataSource;
import dagger.internal.Preconditions;

/**
 * Supplies the WellbeingScoreSource that
 * ObveVelSectionsModule.provideObveVelRepository builds on a
 * ObveVelDataSource.
 */
public final class RepositoryFactory implements Provider<WellbeingScoreSource> {
    private final ObveVelSectionsModule component;

    /**
     * Asked on every get(), so whether the data source is new or shared depends only on this
     * provider.
     */
    private final Provider<ObveVelDataSource> transferProvider;

    public RepositoryFactory(ObveVelSectionsModule component,
            Provider<ObveVelDataSource> transferProvider) {
        this.component = component;
        this.transferProvider = transferProvider;
    }

    public static RepositoryFactory create(ObveVelSectionsModule component,
            Provider<ObveVelDataSource> transferProvider) {
        return new RepositoryFactory(component, transferProvider);
    }

    public static WellbeingScoreSource provideRepository(ObveVelSectionsModule component,
            ObveVelDataSource transfer) {
        return Preconditions.checkNotNullFromProvides(component.provideObveVelRepository(transfer));
    }

    @Override
    public WellbeingScoreSource get() {
        return provideRepository(component, transferProvider.get());
    }
}
