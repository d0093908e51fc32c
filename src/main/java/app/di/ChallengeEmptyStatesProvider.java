/*
 * Assembles ChallengeEmptyStates through FeaturesModule.provideChallengesRepository from a
 * ChallengeRepository2 and a PathProvider. Construction and create only record the module and the
 * two provider handles. get resolves both dependencies on each call and forwards them to the
 * static provide.
 */
package app.di;

import app.challenges.ChallengeRepository2;
import app.challenges2.ChallengeEmptyStates;
import paths.PathProvider;

public final class ChallengeEmptyStatesProvider implements javax.inject.Provider<ChallengeEmptyStates> {
  private final FeaturesModule module;

  private final javax.inject.Provider<ChallengeRepository2> firstProvider;

  private final javax.inject.Provider<PathProvider> secondProvider;

  public ChallengeEmptyStatesProvider(FeaturesModule module, javax.inject.Provider<ChallengeRepository2> firstProvider,
      javax.inject.Provider<PathProvider> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ChallengeEmptyStatesProvider create(FeaturesModule module,
      javax.inject.Provider<ChallengeRepository2> firstProvider,
      javax.inject.Provider<PathProvider> secondProvider) {
    return new ChallengeEmptyStatesProvider(module, firstProvider, secondProvider);
  }

  public static ChallengeEmptyStates provide(FeaturesModule instance,
      ChallengeRepository2 firstProvider, PathProvider secondProvider) {
    // Throws NullPointerException via checkNotNullFromProvides when the module method returns
    // null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideChallengesRepository(firstProvider, secondProvider));
  }

  @Override
  public ChallengeEmptyStates get() {
    // The ChallengeRepository2 is obtained before the PathProvider, following left-to-right
    // argument evaluation.
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
