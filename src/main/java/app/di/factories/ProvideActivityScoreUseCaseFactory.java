/*
 * Supplies an ActivityScoreProvider that HealthScoreModule builds from an ActivityScoreSource read
 * from the held Provider. get() pulls the source, casts it and hands both to the static
 * provideActivityScoreUseCase. No result is stored, so each get() calls the module again.
 */
package app.di.factories;

import dashboard.score.ActivityScoreProvider;
import dashboard.score.ActivityScoreSource;

public final class ProvideActivityScoreUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider: its get() returns Object, so the ActivityScoreSource type is checked only by
     * the cast in get(), which throws ClassCastException on any other object.
     */
    private final javax.inject.Provider provider;

    public ProvideActivityScoreUseCaseFactory(HealthScoreModule component,
                                              javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public ActivityScoreProvider get() {
        return provideActivityScoreUseCase(component, (ActivityScoreSource) provider.get());
    }

    public static ProvideActivityScoreUseCaseFactory create(HealthScoreModule component,
                                                            javax.inject.Provider provider) {
        return new ProvideActivityScoreUseCaseFactory(component, provider);
    }

    /**
     * Static entry point; the module's value goes through Preconditions.checkNotNullFromProvides and is then cast.
     */
    public static ActivityScoreProvider provideActivityScoreUseCase(HealthScoreModule instance,
                                                                    ActivityScoreSource activityScoreSource) {
        // A null from the module makes checkNotNullFromProvides throw NullPointerException.
        return (ActivityScoreProvider) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideActivityScoreUseCase(activityScoreSource));
    }
}
