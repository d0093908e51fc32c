/*
 * Builds a GoalsRepository with FeaturesModule.provideGoalsRepository from a GoalRepository, an
 * AssetRepository and a PathProvider. On every call, get resolves the three providers left to
 * right (source, store, settings) and passes them to the static provideRepository. PathProvider is
 * the type SettingsFactory supplies.
 */
package app.di;

import app.goals5.GoalsRepository;
import app.tags2.AssetRepository;
import javax.inject.Provider;
import solvoto.GoalRepository;
import paths.PathProvider;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<GoalRepository> sourceProvider;

  private final Provider<AssetRepository> storeProvider;

  private final Provider<PathProvider> settingsProvider;

  public RepositoryFactory(FeaturesModule module, Provider<GoalRepository> sourceProvider,
      Provider<AssetRepository> storeProvider, Provider<PathProvider> settingsProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Same as calling the constructor.
   */
  public static RepositoryFactory create(FeaturesModule module,
      Provider<GoalRepository> sourceProvider, Provider<AssetRepository> storeProvider,
      Provider<PathProvider> settingsProvider) {
    return new RepositoryFactory(module, sourceProvider, storeProvider, settingsProvider);
  }

  public static GoalsRepository provideRepository(FeaturesModule module, GoalRepository source,
      AssetRepository store, PathProvider settings) {
    // A null from provideGoalsRepository is rejected with NullPointerException; any other value is
    // returned as is.
    return Preconditions.checkNotNullFromProvides(module.provideGoalsRepository(source, store, settings));
  }

  @Override
  public GoalsRepository get() {
    return provideRepository(module, sourceProvider.get(), storeProvider.get(), settingsProvider.get());
  }
}
