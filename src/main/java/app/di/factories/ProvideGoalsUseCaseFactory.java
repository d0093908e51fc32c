/*
 * Yields an ActiveGoalsUseCase that HealthScoreModule builds from a GoalsRepository. get() fetches
 * and casts the repository, then calls the static provideGoalsUseCase. The factory keeps only the
 * module and the Provider, so each get() builds through the module again.
 */
package app.di.factories;

import app.goals5.GoalsRepository;
import app.goals7.ActiveGoalsUseCase;

/**
 * Produces an ActiveGoalsUseCase. The one Provider must give a GoalsRepository.
 */
public final class ProvideGoalsUseCaseFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    /**
     * Raw Provider whose get() returns Object; any type other than GoalsRepository makes the cast
     * in get() throw ClassCastException.
     */
    private final javax.inject.Provider provider;

    public ProvideGoalsUseCaseFactory(HealthScoreModule component,
                                      javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public ActiveGoalsUseCase get() {
        return provideGoalsUseCase(component, (GoalsRepository) provider.get());
    }

    public static ProvideGoalsUseCaseFactory create(HealthScoreModule component,
                                                    javax.inject.Provider provider) {
        return new ProvideGoalsUseCaseFactory(component, provider);
    }

    /**
     * Static entry point; the result passes through Preconditions.checkNotNullFromProvides and then the cast.
     */
    public static ActiveGoalsUseCase provideGoalsUseCase(HealthScoreModule instance,
                                                         GoalsRepository mainGoalsRepo) {
        // Throws NullPointerException if the module returns null.
        return (ActiveGoalsUseCase) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideGoalsUseCase(mainGoalsRepo));
    }
}
