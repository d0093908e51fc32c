package app.di;

import app.tags2.AssetRepository;
import app.tags2.HealthRepositoryImpl;
import avatar.AvatarHrefRepository;

/**
 * Feeds provideUserProfileRepository a HealthRepositoryImpl and an AssetRepository; the fields are
 * named only by position, so their order must match the module method.
 */
public final class AvatarHrefRepositoryProvider implements dp.a_2<AvatarHrefRepository> {
  private final CoreModule module;

  private final dp.a_2<HealthRepositoryImpl> firstProvider;

  private final dp.a_2<AssetRepository> secondProvider;

  public AvatarHrefRepositoryProvider(CoreModule module, dp.a_2<HealthRepositoryImpl> firstProvider,
      dp.a_2<AssetRepository> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static AvatarHrefRepositoryProvider create(CoreModule module, dp.a_2<HealthRepositoryImpl> firstProvider,
      dp.a_2<AssetRepository> secondProvider) {
    return new AvatarHrefRepositoryProvider(module, firstProvider, secondProvider);
  }

  /**
   * Static form taking both repositories directly.
   */
  public static AvatarHrefRepository provide(CoreModule instance, HealthRepositoryImpl firstProvider,
      AssetRepository secondProvider) {
    return zn.b_2.c(instance.provideUserProfileRepository(firstProvider, secondProvider));
  }

  @Override
  public AvatarHrefRepository get() {
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
