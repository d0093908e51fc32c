/*
 * Produces a UserDataSource by passing a RetrofitServiceProvider to CoreModule.provideUserSource.
 * The module and the provider handle come from construction. Each get fetches a
 * RetrofitServiceProvider before calling the static provide.
 */
package app.di;

import datasource.UserDataSource;

public final class UserDataSourceProvider implements javax.inject.Provider<UserDataSource> {
  private final CoreModule module;

  private final javax.inject.Provider<RetrofitServiceProvider> sourceProvider;

  public UserDataSourceProvider(CoreModule module,
      javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static UserDataSourceProvider create(CoreModule module,
      javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    return new UserDataSourceProvider(module, sourceProvider);
  }

  public static UserDataSource provide(CoreModule instance,
      RetrofitServiceProvider sourceProvider) {
    // checkNotNullFromProvides turns a null result into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserSource(sourceProvider));
  }

  @Override
  public UserDataSource get() {
    return provide(module, sourceProvider.get());
  }
}
