/*
 * Yields a CommentsRepository by passing a RetrofitServiceProvider to
 * CoreModule.provideUserDataSource. The module and a provider handle are kept from construction.
 * Each get fetches the RetrofitServiceProvider again before calling the static provide.
 */
package app.di;

import datasource.CommentsRepository;

public final class CommentsRepositoryProvider implements javax.inject.Provider<CommentsRepository> {
  private final CoreModule module;

  private final javax.inject.Provider<RetrofitServiceProvider> sourceProvider;

  public CommentsRepositoryProvider(CoreModule module, javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static CommentsRepositoryProvider create(CoreModule module,
      javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    return new CommentsRepositoryProvider(module, sourceProvider);
  }

  public static CommentsRepository provide(CoreModule instance,
      RetrofitServiceProvider sourceProvider) {
    // A null from provideUserDataSource becomes a NullPointerException here, so a
    // CommentsRepository returned by this class is never null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUserDataSource(sourceProvider));
  }

  @Override
  public CommentsRepository get() {
    return provide(module, sourceProvider.get());
  }
}
