package app.di;

import app.healthscore.data.ComparisonSectionRepository;
import app.tags2.HealthRepositoryImpl;
import healthscore.prefs.HealthScoreRepository;

/**
 * Needs a HealthScoreRepository and a HealthRepositoryImpl, in that order, for
 * provideHealthScoreRepository; both are requested again on every get call.
 */
public final class ComparisonSectionRepositoryProvider implements dp.a_2<ComparisonSectionRepository> {
  private final FeaturesModule module;

  private final dp.a_2<HealthScoreRepository> firstProvider;

  private final dp.a_2<HealthRepositoryImpl> secondProvider;

  public ComparisonSectionRepositoryProvider(FeaturesModule module, dp.a_2<HealthScoreRepository> firstProvider,
      dp.a_2<HealthRepositoryImpl> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ComparisonSectionRepositoryProvider create(FeaturesModule module,
      dp.a_2<HealthScoreRepository> firstProvider,
      dp.a_2<HealthRepositoryImpl> secondProvider) {
    return new ComparisonSectionRepositoryProvider(module, firstProvider, secondProvider);
  }

  /**
   * Static path that skips the stored providers when both repositories are held.
   */
  public static ComparisonSectionRepository provide(FeaturesModule instance,
      HealthScoreRepository firstProvider, HealthRepositoryImpl secondProvider) {
    return zn.b_2.c(instance.provideHealthScoreRepository(firstProvider, secondProvider));
  }

  @Override
  public ComparisonSectionRepository get() {
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
