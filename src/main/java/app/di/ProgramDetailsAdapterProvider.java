/*
 * Supplies a ProgramDetailsAdapter from AppModule.Companion.provideBrandImageRepository, given a
 * BrandTheme and an ImageLoader. Only the two provider handles are stored, since the call goes
 * through the Companion rather than a module instance.
 */
package app.di;

import app.program.details.ProgramDetailsAdapter;
import app.imageloading.ImageLoader;
import brand.BrandTheme;

public final class ProgramDetailsAdapterProvider implements javax.inject.Provider<ProgramDetailsAdapter> {
  private final javax.inject.Provider<BrandTheme> configProvider;

  private final javax.inject.Provider<ImageLoader> sourceProvider;

  public ProgramDetailsAdapterProvider(javax.inject.Provider<BrandTheme> configProvider, javax.inject.Provider<ImageLoader> sourceProvider) {
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ProgramDetailsAdapterProvider create(javax.inject.Provider<BrandTheme> configProvider,
      javax.inject.Provider<ImageLoader> sourceProvider) {
    return new ProgramDetailsAdapterProvider(configProvider, sourceProvider);
  }

  public static ProgramDetailsAdapter provide(BrandTheme configProvider,
      ImageLoader sourceProvider) {
    // Throws NullPointerException via checkNotNullFromProvides if the Companion method returns
    // null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideBrandImageRepository(configProvider, sourceProvider));
  }

  @Override
  public ProgramDetailsAdapter get() {
    // The theme is resolved before the image loader on each call.
    return provide(configProvider.get(), sourceProvider.get());
  }
}
