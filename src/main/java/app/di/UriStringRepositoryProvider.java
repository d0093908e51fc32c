/*
 * Creates a UriStringRepository by passing a CatalogRepository to
 * CoreModule.provideCatalogUriRepository. The module and the catalog provider are stored at
 * construction. Each get resolves a CatalogRepository before calling the static provide, which
 * direct callers can use with an instance they hold.
 */
package app.di;

import app.tags2.CatalogRepository;
import catalog.uris.UriStringRepository;

public final class UriStringRepositoryProvider implements javax.inject.Provider<UriStringRepository> {
  private final CoreModule module;

  private final javax.inject.Provider<CatalogRepository> catalogRepositoryProvider;

  public UriStringRepositoryProvider(CoreModule module, javax.inject.Provider<CatalogRepository> catalogRepositoryProvider) {
    this.module = module;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  public static UriStringRepositoryProvider create(CoreModule module,
      javax.inject.Provider<CatalogRepository> catalogRepositoryProvider) {
    return new UriStringRepositoryProvider(module, catalogRepositoryProvider);
  }

  public static UriStringRepository provide(CoreModule instance,
      CatalogRepository catalogRepositoryProvider) {
    // checkNotNullFromProvides rejects a null repository with NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCatalogUriRepository(catalogRepositoryProvider));
  }

  @Override
  public UriStringRepository get() {
    return provide(module, catalogRepositoryProvider.get());
  }
}
