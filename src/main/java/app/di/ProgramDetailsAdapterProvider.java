package app.di;

import app.program.details.ProgramDetailsAdapter;
import app.imageloading.ImageLoader;
import brand.BrandTheme;

/**
 * Like the article adapter provider, this has no module and relies on the static
 * AppModule.providers to build the adapter.
 */
public final class ProgramDetailsAdapterProvider implements dp.a_2<ProgramDetailsAdapter> {
  private final dp.a_2<BrandTheme> configProvider;

  private final dp.a_2<ImageLoader> sourceProvider;

  public ProgramDetailsAdapterProvider(dp.a_2<BrandTheme> configProvider, dp.a_2<ImageLoader> sourceProvider) {
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ProgramDetailsAdapterProvider create(dp.a_2<BrandTheme> configProvider,
      dp.a_2<ImageLoader> sourceProvider) {
    return new ProgramDetailsAdapterProvider(configProvider, sourceProvider);
  }

  /**
   * Usable without a provider instance when theme and loader exist.
   */
  public static ProgramDetailsAdapter provide(BrandTheme configProvider,
      ImageLoader sourceProvider) {
    return zn.b_2.c(AppModule.providers.programDetailsAdapter(configProvider, sourceProvider));
  }

  @Override
  public ProgramDetailsAdapter get() {
    return provide(configProvider.get(), sourceProvider.get());
  }
}
