package app.di;

import datasource.UserDataSource;

/**
 * Wraps provideUserSource; a RetrofitServiceProvider is requested on each get and none is cached
 * in this class.
 */
public final class UserDataSourceProvider implements dp.a_2<UserDataSource> {
  private final CoreModule module;

  private final dp.a_2<RetrofitServiceProvider> sourceProvider;

  public UserDataSourceProvider(CoreModule module,
      dp.a_2<RetrofitServiceProvider> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static UserDataSourceProvider create(CoreModule module,
      dp.a_2<RetrofitServiceProvider> sourceProvider) {
    return new UserDataSourceProvider(module, sourceProvider);
  }

  /**
   * Callable without an instance.
   */
  public static UserDataSource provide(CoreModule instance,
      RetrofitServiceProvider sourceProvider) {
    return zn.b_2.c(instance.provideUserSource(sourceProvider));
  }

  @Override
  public UserDataSource get() {
    return provide(module, sourceProvider.get());
  }
}
