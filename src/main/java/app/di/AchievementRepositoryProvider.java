/*
 * Supplies an AchievementRepository by handing an AchievementsSource and an AssetRepository to
 * FeaturesModule.provideUserAchievements. The constructor and create only store the module and the
 * two provider handles. Nothing is resolved until get, which pulls both dependencies and forwards
 * them to the static provide.
 */
package app.di;

import app.achievements.AchievementRepository;
import app.achievements4.AchievementsSource;
import app.tags2.AssetRepository;

public final class AchievementRepositoryProvider implements javax.inject.Provider<AchievementRepository> {
  private final FeaturesModule module;

  private final javax.inject.Provider<AchievementsSource> firstProvider;

  private final javax.inject.Provider<AssetRepository> secondProvider;

  public AchievementRepositoryProvider(FeaturesModule module,
      javax.inject.Provider<AchievementsSource> firstProvider,
      javax.inject.Provider<AssetRepository> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static AchievementRepositoryProvider create(FeaturesModule module,
      javax.inject.Provider<AchievementsSource> firstProvider,
      javax.inject.Provider<AssetRepository> secondProvider) {
    return new AchievementRepositoryProvider(module, firstProvider, secondProvider);
  }

  public static AchievementRepository provide(FeaturesModule instance,
      AchievementsSource firstProvider, AssetRepository secondProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserAchievements(firstProvider, secondProvider));
  }

  @Override
  public AchievementRepository get() {
    // Java evaluates arguments left to right, so the AchievementsSource is obtained before the
    // AssetRepository on each call.
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
