package app.di;

import app.goals5.GoalsRepository;
import app.tags2.AssetRepository;
import dp.a_2;
import solvoto.GoalRepository;
import links.LinkBuilder;
import zn.b_2;

/**
 * Supplies a GoalsRepository from FeaturesModule.provideGoalsRepository, combining a
 * GoalRepository, an AssetRepository and a LinkBuilder.
 */
public final class RepositoryFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<GoalRepository> sourceProvider;

  private final a_2<AssetRepository> storeProvider;

  private final a_2<LinkBuilder> settingsProvider;

  public RepositoryFactory(FeaturesModule module, a_2<GoalRepository> sourceProvider,
      a_2<AssetRepository> storeProvider, a_2<LinkBuilder> settingsProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
  }

  public static RepositoryFactory create(FeaturesModule module,
      a_2<GoalRepository> sourceProvider, a_2<AssetRepository> storeProvider,
      a_2<LinkBuilder> settingsProvider) {
    return new RepositoryFactory(module, sourceProvider, storeProvider, settingsProvider);
  }

  /**
   * Parameters reach the module in the same order: goal source, asset store, link builder.
   */
  public static GoalsRepository provideRepository(FeaturesModule module, GoalRepository source,
      AssetRepository store, LinkBuilder settings) {
    return b_2.c(module.provideGoalsRepository(source, store, settings));
  }

  /**
   * All three providers are resolved on every call, left to right; none is cached.
   */
  @Override
  public GoalsRepository get() {
    return provideRepository(module, sourceProvider.get(), storeProvider.get(), settingsProvider.get());
  }
}
