/*
 * Supplies a HealthScoreStreamSource made by FeaturesModule.provideHealthScoreWidget from a
 * HealthScoreRepository and a HealthRepositoryImpl. On every call, get resolves sourceProvider and
 * then userProvider and passes both to the static provideTracker. That static method can also be
 * called directly with existing instances.
 */
package app.di;

import app.healthscore.details.HealthScoreStreamSource;
import app.tags2.HealthRepositoryImpl;
import javax.inject.Provider;
import healthscore.prefs.HealthScoreRepository;
import dagger.internal.Preconditions;

public final class TrackerFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<HealthScoreRepository> sourceProvider;

  private final Provider<HealthRepositoryImpl> userProvider;

  public TrackerFactory(FeaturesModule module, Provider<HealthScoreRepository> sourceProvider,
      Provider<HealthRepositoryImpl> userProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.userProvider = userProvider;
  }

  public static TrackerFactory create(FeaturesModule module,
      Provider<HealthScoreRepository> sourceProvider, Provider<HealthRepositoryImpl> userProvider) {
    return new TrackerFactory(module, sourceProvider, userProvider);
  }

  public static HealthScoreStreamSource provideTracker(FeaturesModule module,
      HealthScoreRepository source, HealthRepositoryImpl user) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get
    // never returns null.
    return Preconditions.checkNotNullFromProvides(module.provideHealthScoreWidget(source, user));
  }

  @Override
  public HealthScoreStreamSource get() {
    return provideTracker(module, sourceProvider.get(), userProvider.get());
  }
}
