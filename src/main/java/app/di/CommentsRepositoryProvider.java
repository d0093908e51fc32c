package app.di;

import remote.CommentsRepository;

/**
 * Supplies CommentsRepository through provideUserDataSource; the service provider is requested
 * again each time get runs.
 */
public final class CommentsRepositoryProvider implements dp.a_2<CommentsRepository> {
  private final CoreModule module;

  private final dp.a_2<RetrofitServiceProvider> sourceProvider;

  public CommentsRepositoryProvider(CoreModule module, dp.a_2<RetrofitServiceProvider> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static CommentsRepositoryProvider create(CoreModule module,
      dp.a_2<RetrofitServiceProvider> sourceProvider) {
    return new CommentsRepositoryProvider(module, sourceProvider);
  }

  /**
   * Static form for an existing service provider.
   */
  public static CommentsRepository provide(CoreModule instance,
      RetrofitServiceProvider sourceProvider) {
    return zn.b_2.c(instance.provideUserDataSource(sourceProvider));
  }

  @Override
  public CommentsRepository get() {
    return provide(module, sourceProvider.get());
  }
}
