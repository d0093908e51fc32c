package app.di.factories;

import app.goals5.GoalsRepository;
import app.goals7.ActiveGoalsUseCase;

/**
 * Produces an ActiveGoalsUseCase. The one dp.a_2 must give a GoalsRepository.
 */
public final class ProvideGoalsUseCaseFactory implements dp.a_2 {
    private final HealthScoreModule component;

    private final dp.a_2 provider;

    public ProvideGoalsUseCaseFactory(HealthScoreModule component,
                                      dp.a_2 provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public ActiveGoalsUseCase get() {
        // Provider and module are asked anew each call; a wrong provider type throws
        // ClassCastException here.
        return provideGoalsUseCase(component, (GoalsRepository) provider.get());
    }

    public static ProvideGoalsUseCaseFactory create(HealthScoreModule component,
                                                    dp.a_2 provider) {
        return new ProvideGoalsUseCaseFactory(component, provider);
    }

    /**
     * Static entry point; the result passes through zn.b_2.c and then the cast.
     */
    public static ActiveGoalsUseCase provideGoalsUseCase(HealthScoreModule instance,
                                                         GoalsRepository mainGoalsRepo) {
        return (ActiveGoalsUseCase) zn.b_2.c(instance.provideGoalsUseCase(mainGoalsRepo));
    }
}
