/*
 * Produces the ValueResolver that HealthScoreModule.provideGoalsRepository returns, built from
 * four goal and score repositories. get() reads firstProvider through fourthProvider, casts each
 * one to the type the module expects and passes them in the same order to the static
 * provideGoalsRepository. Nothing is cached here, so every get() reads all four Providers and
 * calls the module again.
 */
package app.di.factories;

import app.goals7.ValueResolver;
import catalog.AvailableGoalsRepository;
import catalog.CatalogGoalsRepository;
import app.goals.repository.JoinedGoalsRepository;
import scores.SubcategoryScoreRepository;

/**
 * Despite the name, this produces a ValueResolver. The four Providers must yield, in order,
 * CatalogGoalsRepository, JoinedGoalsRepository, SubcategoryScoreRepository and
 * AvailableGoalsRepository.
 */
public final class ProvideGoalsRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider firstProvider;

    private final javax.inject.Provider secondProvider;

    private final javax.inject.Provider thirdProvider;

    private final javax.inject.Provider fourthProvider;

    /**
     * Positions matter: the Providers are stored as given and never checked here, so a mismatch
     * shows up only at the first get().
     */
    public ProvideGoalsRepositoryFactory(HealthScoreModule component,
                                         javax.inject.Provider firstProvider,
                                         javax.inject.Provider secondProvider,
                                         javax.inject.Provider thirdProvider,
                                         javax.inject.Provider fourthProvider) {
        this.component = component;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public ValueResolver get() {
        // Arguments are evaluated left to right, so the Providers are read first to fourth, and a
        // wrong type from one stops get() before the later Providers are read.
        return provideGoalsRepository(component, (CatalogGoalsRepository) firstProvider.get(), (JoinedGoalsRepository) secondProvider.get(), (SubcategoryScoreRepository) thirdProvider.get(), (AvailableGoalsRepository) fourthProvider.get());
    }

    /**
     * Takes the Providers in the same order as the constructor and only forwards them.
     */
    public static ProvideGoalsRepositoryFactory create(HealthScoreModule component,
                                                       javax.inject.Provider firstProvider,
                                                       javax.inject.Provider secondProvider,
                                                       javax.inject.Provider thirdProvider,
                                                       javax.inject.Provider fourthProvider) {
        return new ProvideGoalsRepositoryFactory(component, firstProvider, secondProvider, thirdProvider, fourthProvider);
    }

    /**
     * The parameter names (def, goals, score, days) do not match their types. The order given to
     * the module is catalog, joined, subcategory score, available. The result goes through
     * Preconditions.checkNotNullFromProvides before the cast.
     */
    public static ValueResolver provideGoalsRepository(HealthScoreModule instance,
                                                       CatalogGoalsRepository def,
                                                       JoinedGoalsRepository goals,
                                                       SubcategoryScoreRepository score,
                                                       AvailableGoalsRepository days) {
        // If the module returns null, checkNotNullFromProvides throws NullPointerException instead
        // of passing null on.
        return (ValueResolver) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideGoalsRepository(def, goals, score, days));
    }
}
