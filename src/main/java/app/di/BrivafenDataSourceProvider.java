/*
 * Turns a RetrofitServiceProvider into a BrivafenDataSource using the BrivafenModule given at
 * construction. The static provide lets callers that already hold a RetrofitServiceProvider build
 * the data source without going through a provider.
 */
package app.di;

import app.brivafen.BrivafenDataSource;

/**
 * Routes through provideBrivafenDataSource on the brivafen module; the service provider is
 * fetched again every time get is called.
 */
public final class BrivafenDataSourceProvider implements javax.inject.Provider<BrivafenDataSource> {
  private final BrivafenModule module;

  private final javax.inject.Provider<RetrofitServiceProvider> sourceProvider;

  public BrivafenDataSourceProvider(BrivafenModule module,
      javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  /**
   * Only stores the module and the handle; no RetrofitServiceProvider is obtained until get.
   */
  public static BrivafenDataSourceProvider create(BrivafenModule module,
      javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    return new BrivafenDataSourceProvider(module, sourceProvider);
  }

  public static BrivafenDataSource provide(BrivafenModule instance,
      RetrofitServiceProvider sourceProvider) {
    // A null return from provideBrivafenDataSource is turned into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBrivafenDataSource(sourceProvider));
  }

  @Override
  public BrivafenDataSource get() {
    return provide(module, sourceProvider.get());
  }
}
