/*
 * Builds a ComparisonSectionRepository with FeaturesModule.provideHealthScoreRepository from a
 * HealthScoreRepository and a HealthRepositoryImpl. The module and both provider handles are fixed
 * at construction. get resolves them on each call and delegates to the static provide, which
 * direct callers can use with instances they already hold.
 */
package app.di;

import app.healthscore.data.ComparisonSectionRepository;
import app.tags2.HealthRepositoryImpl;
import healthscore.prefs.HealthScoreRepository;

public final class ComparisonSectionRepositoryProvider implements javax.inject.Provider<ComparisonSectionRepository> {
  private final FeaturesModule module;

  private final javax.inject.Provider<HealthScoreRepository> firstProvider;

  /**
   * Typed to the concrete HealthRepositoryImpl class, so the handle passed in must produce that
   * exact type.
   */
  private final javax.inject.Provider<HealthRepositoryImpl> secondProvider;

  public ComparisonSectionRepositoryProvider(FeaturesModule module, javax.inject.Provider<HealthScoreRepository> firstProvider,
      javax.inject.Provider<HealthRepositoryImpl> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ComparisonSectionRepositoryProvider create(FeaturesModule module,
      javax.inject.Provider<HealthScoreRepository> firstProvider,
      javax.inject.Provider<HealthRepositoryImpl> secondProvider) {
    return new ComparisonSectionRepositoryProvider(module, firstProvider, secondProvider);
  }

  public static ComparisonSectionRepository provide(FeaturesModule instance,
      HealthScoreRepository firstProvider, HealthRepositoryImpl secondProvider) {
    // checkNotNullFromProvides rejects a null result with NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideHealthScoreRepository(firstProvider, secondProvider));
  }

  @Override
  public ComparisonSectionRepository get() {
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
