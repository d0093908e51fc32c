/*
 * Yields an ArticleDetailAdapter from AppModule.Companion.provideAssetRepository, fed a BrandTheme
 * and an ImageLoader. No module instance is held because the call goes through the Companion
 * object; only the two provider handles are kept.
 */
package app.di;

import brand.BrandTheme;
import app.imageloading.ImageLoader;
import ui.article.ArticleDetailAdapter;

public final class ArticleDetailAdapterProvider implements javax.inject.Provider<ArticleDetailAdapter> {
  private final javax.inject.Provider<BrandTheme> configProvider;

  private final javax.inject.Provider<ImageLoader> sourceProvider;

  public ArticleDetailAdapterProvider(javax.inject.Provider<BrandTheme> configProvider, javax.inject.Provider<ImageLoader> sourceProvider) {
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ArticleDetailAdapterProvider create(javax.inject.Provider<BrandTheme> configProvider,
      javax.inject.Provider<ImageLoader> sourceProvider) {
    return new ArticleDetailAdapterProvider(configProvider, sourceProvider);
  }

  public static ArticleDetailAdapter provide(BrandTheme configProvider, ImageLoader sourceProvider) {
    // checkNotNullFromProvides turns a null return into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideAssetRepository(configProvider, sourceProvider));
  }

  @Override
  public ArticleDetailAdapter get() {
    // Resolves the theme, then the image loader, on each call before delegating.
    return provide(configProvider.get(), sourceProvider.get());
  }
}
