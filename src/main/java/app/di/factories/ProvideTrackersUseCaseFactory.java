/*
 * Produces a TrackerCollectionSingle from HealthScoreModule, fed a TrackersRepository read from
 * the held Provider. get() casts that object and calls the static provideTrackersUseCase. No value
 * is cached, so each get() reaches the module again.
 */
package app.di.factories;

import app.trackers.collection.TrackerCollectionSingle;
import app.trackers.collection.TrackersRepository;

/**
 * Produces a TrackerCollectionSingle. The one Provider must give a TrackersRepository, or the cast
 * in get() throws.
 */
public final class ProvideTrackersUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider whose get() returns Object; its value must be a TrackersRepository, or the cast
     * in get() throws ClassCastException.
     */
    private final javax.inject.Provider provider;

    public ProvideTrackersUseCaseFactory(HealthScoreModule component,
                                         javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public TrackerCollectionSingle get() {
        return provideTrackersUseCase(component, (TrackersRepository) provider.get());
    }

    public static ProvideTrackersUseCaseFactory create(HealthScoreModule component,
                                                       javax.inject.Provider provider) {
        return new ProvideTrackersUseCaseFactory(component, provider);
    }

    /**
     * The module's value is passed through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static TrackerCollectionSingle provideTrackersUseCase(HealthScoreModule instance,
                                                                 TrackersRepository repository) {
        // A null module result makes checkNotNullFromProvides throw NullPointerException instead
        // of handing null to dependents.
        return (TrackerCollectionSingle) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTrackersUseCase(repository));
    }
}
