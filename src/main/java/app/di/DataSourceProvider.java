/*
 * Supplies an AvatarUpdater by passing AppPreferences and an AvatarHrefRepository to
 * CoreModule.provideAvatarUseCase. The module and both provider handles are held from
 * construction. get resolves them on each call before delegating to the static provide.
 */
package app.di;

import app.avatar.AvatarUpdater;
import avatar.AvatarHrefRepository;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

public final class DataSourceProvider implements javax.inject.Provider<AvatarUpdater> {
  private final CoreModule module;

  private final javax.inject.Provider<AppPreferences> utilsProvider;

  /**
   * Any Provider of AvatarHrefRepository fits here, such as an AvatarHrefRepositoryProvider, which
   * builds one through CoreModule.provideUserProfileRepository.
   */
  private final javax.inject.Provider<AvatarHrefRepository> avatarHrefRepositoryProvider;

  public DataSourceProvider(CoreModule module, javax.inject.Provider<AppPreferences> utilsProvider,
      javax.inject.Provider<AvatarHrefRepository> avatarHrefRepositoryProvider) {
    this.module = module;
    this.utilsProvider = utilsProvider;
    this.avatarHrefRepositoryProvider = avatarHrefRepositoryProvider;
  }

  public static DataSourceProvider create(CoreModule module,
      javax.inject.Provider<AppPreferences> utilsProvider, javax.inject.Provider<AvatarHrefRepository> avatarHrefRepositoryProvider) {
    return new DataSourceProvider(module, utilsProvider, avatarHrefRepositoryProvider);
  }

  public static AvatarUpdater provide(CoreModule instance, AppPreferences utilsProvider,
      AvatarHrefRepository avatarHrefRepositoryProvider) {
    // A null from provideAvatarUseCase surfaces as a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAvatarUseCase(utilsProvider, avatarHrefRepositoryProvider));
  }

  @Override
  public AvatarUpdater get() {
    return provide(module, utilsProvider.get(), avatarHrefRepositoryProvider.get());
  }
}
