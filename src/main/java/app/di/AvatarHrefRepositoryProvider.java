/*
 * Creates an AvatarHrefRepository through CoreModule.provideUserProfileRepository from a
 * HealthRepositoryImpl and an AssetRepository. The module and both provider handles are fixed at
 * construction. Each get resolves the two dependencies and forwards them to the static provide.
 */
package app.di;

import app.tags2.AssetRepository;
import app.tags2.HealthRepositoryImpl;
import avatar.AvatarHrefRepository;

public final class AvatarHrefRepositoryProvider implements javax.inject.Provider<AvatarHrefRepository> {
  private final CoreModule module;

  /**
   * Typed to the concrete HealthRepositoryImpl class, so whatever builds this provider must supply
   * a handle for that exact type.
   */
  private final javax.inject.Provider<HealthRepositoryImpl> firstProvider;

  private final javax.inject.Provider<AssetRepository> secondProvider;

  public AvatarHrefRepositoryProvider(CoreModule module, javax.inject.Provider<HealthRepositoryImpl> firstProvider,
      javax.inject.Provider<AssetRepository> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static AvatarHrefRepositoryProvider create(CoreModule module, javax.inject.Provider<HealthRepositoryImpl> firstProvider,
      javax.inject.Provider<AssetRepository> secondProvider) {
    return new AvatarHrefRepositoryProvider(module, firstProvider, secondProvider);
  }

  public static AvatarHrefRepository provide(CoreModule instance, HealthRepositoryImpl firstProvider,
      AssetRepository secondProvider) {
    // A null result from the module becomes a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserProfileRepository(firstProvider, secondProvider));
  }

  @Override
  public AvatarHrefRepository get() {
    return provide(module, firstProvider.get(), secondProvider.get());
  }
}
