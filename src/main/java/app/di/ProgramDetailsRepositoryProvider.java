/*
 * Produces a ProgramDetailsRepository via AppModule.Companion.provideProgramsRepository from a
 * ProgramsDataSource and a CatalogUriDataSource. The two provider handles are recorded at
 * construction. get resolves both on each call and passes them to the static provide, which direct
 * callers can use with instances they already hold.
 */
package app.di;

import app.partner.content.ProgramDetailsRepository;
import program.repository.ProgramsDataSource;
import datasource.CatalogUriDataSource;

public final class ProgramDetailsRepositoryProvider implements javax.inject.Provider<ProgramDetailsRepository> {
  private final javax.inject.Provider<ProgramsDataSource> configProvider;

  private final javax.inject.Provider<CatalogUriDataSource> sourceProvider;

  public ProgramDetailsRepositoryProvider(javax.inject.Provider<ProgramsDataSource> configProvider,
      javax.inject.Provider<CatalogUriDataSource> sourceProvider) {
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ProgramDetailsRepositoryProvider create(javax.inject.Provider<ProgramsDataSource> configProvider,
      javax.inject.Provider<CatalogUriDataSource> sourceProvider) {
    return new ProgramDetailsRepositoryProvider(configProvider, sourceProvider);
  }

  public static ProgramDetailsRepository provide(ProgramsDataSource configProvider,
      CatalogUriDataSource sourceProvider) {
    // A null return from provideProgramsRepository is converted into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideProgramsRepository(configProvider, sourceProvider));
  }

  @Override
  public ProgramDetailsRepository get() {
    // ProgramsDataSource is fetched before CatalogUriDataSource.
    return provide(configProvider.get(), sourceProvider.get());
  }
}
