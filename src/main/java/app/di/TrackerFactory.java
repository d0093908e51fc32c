package app.di;

import app.healthscore.details.HealthScoreStreamSource;
import app.tags2.HealthRepositoryImpl;
import dp.a_2;
import healthscore.prefs.HealthScoreRepository;
import zn.b_2;

/**
 * Supplies a HealthScoreStreamSource from FeaturesModule.provideHealthScoreWidget, combining a
 * HealthScoreRepository and a HealthRepositoryImpl.
 */
public final class TrackerFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<HealthScoreRepository> sourceProvider;

  private final a_2<HealthRepositoryImpl> userProvider;

  public TrackerFactory(FeaturesModule module, a_2<HealthScoreRepository> sourceProvider,
      a_2<HealthRepositoryImpl> userProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.userProvider = userProvider;
  }

  public static TrackerFactory create(FeaturesModule module,
      a_2<HealthScoreRepository> sourceProvider, a_2<HealthRepositoryImpl> userProvider) {
    return new TrackerFactory(module, sourceProvider, userProvider);
  }

  /**
   * Arguments reach the module in this order: health score repository first, health repository
   * second.
   */
  public static HealthScoreStreamSource provideTracker(FeaturesModule module,
      HealthScoreRepository source, HealthRepositoryImpl user) {
    return b_2.c(module.provideHealthScoreWidget(source, user));
  }

  /**
   * Both providers are resolved on every call, left to right; nothing is cached.
   */
  @Override
  public HealthScoreStreamSource get() {
    return provideTracker(module, sourceProvider.get(), userProvider.get());
  }
}
