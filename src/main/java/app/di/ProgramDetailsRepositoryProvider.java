package app.di;

import app.partner.content.ProgramDetailsRepository;
import program.repository.ProgramsDataSource;
import remote.CatalogUriDataSource;

/**
 * No module is injected; the repository is built by the static AppModule.providers, so the two
 * providers here are its only state.
 */
public final class ProgramDetailsRepositoryProvider implements dp.a_2<ProgramDetailsRepository> {
  private final dp.a_2<ProgramsDataSource> configProvider;

  private final dp.a_2<CatalogUriDataSource> sourceProvider;

  public ProgramDetailsRepositoryProvider(dp.a_2<ProgramsDataSource> configProvider,
      dp.a_2<CatalogUriDataSource> sourceProvider) {
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ProgramDetailsRepositoryProvider create(dp.a_2<ProgramsDataSource> configProvider,
      dp.a_2<CatalogUriDataSource> sourceProvider) {
    return new ProgramDetailsRepositoryProvider(configProvider, sourceProvider);
  }

  /**
   * Static path that skips provider lookup when both sources are already at hand.
   */
  public static ProgramDetailsRepository provide(ProgramsDataSource configProvider,
      CatalogUriDataSource sourceProvider) {
    return zn.b_2.c(AppModule.providers.programDetailsRepository(configProvider, sourceProvider));
  }

  @Override
  public ProgramDetailsRepository get() {
    return provide(configProvider.get(), sourceProvider.get());
  }
}
