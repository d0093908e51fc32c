package app.di;

import app.brivafen.BrivafenDataSource;

/**
 * Routes through provideBrivafenDataSource on the brivafen module; the service provider is
 * fetched again every time get is called.
 */
public final class BrivafenDataSourceProvider implements dp.a_2<BrivafenDataSource> {
  private final BrivafenModule module;

  private final dp.a_2<RetrofitServiceProvider> sourceProvider;

  public BrivafenDataSourceProvider(BrivafenModule module,
      dp.a_2<RetrofitServiceProvider> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static BrivafenDataSourceProvider create(BrivafenModule module,
      dp.a_2<RetrofitServiceProvider> sourceProvider) {
    return new BrivafenDataSourceProvider(module, sourceProvider);
  }

  /**
   * Static form for callers holding a RetrofitServiceProvider already.
   */
  public static BrivafenDataSource provide(BrivafenModule instance,
      RetrofitServiceProvider sourceProvider) {
    return zn.b_2.c(instance.provideBrivafenDataSource(sourceProvider));
  }

  @Override
  public BrivafenDataSource get() {
    return provide(module, sourceProvider.get());
  }
}
