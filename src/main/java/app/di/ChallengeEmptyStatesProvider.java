package app.di;

import app.challenges.ChallengeRepository2;
import app.challenges2.ChallengeEmptyStates;
import features.FeatureRegistry;

/**
 * Passes the challenge repository and feature registry to provideChallengesRepository; both come
 * from their providers on every get, in that order.
 */
public final class ChallengeEmptyStatesProvider implements dp.a_2<ChallengeEmptyStates> {
  private final FeaturesModule module;

  private final dp.a_2<ChallengeRepository2> firstProvider;

  private final dp.a_2<FeatureRegistry> secondProvider;

  public ChallengeEmptyStatesProvider(FeaturesModule module, dp.a_2<ChallengeRepository2> firstProvider,
      dp.a_2<FeatureRegistry> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ChallengeEmptyStatesProvider create(FeaturesModule module,
      dp.a_2<ChallengeRepository2> firstProvider,
      dp.a_2<FeatureRegistry> secondProvider) {
    return new ChallengeEmptyStatesProvider(module, firstProvider, secondProvider);
  }

  /**
   * Static route when both dependencies are already built.
   */
  public static ChallengeEmptyStates provide(FeaturesModule instance,
      ChallengeRepository2 firstProvider, FeatureRegistry secondProvider) {
    return zn.b_2.c(instance.provideChallengesRepository(firstProvider, secondProvider));
  }

  @Override
  public ChallengeEmptyStates get() {
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
