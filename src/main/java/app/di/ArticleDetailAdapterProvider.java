package app.di;

import brand.BrandTheme;
import app.imageloading.ImageLoader;
import ui.article.ArticleDetailAdapter;

/**
 * Has no module field: the adapter comes from the static AppModule.providers, so every instance of
 * this class uses the same source.
 */
public final class ArticleDetailAdapterProvider implements dp.a_2<ArticleDetailAdapter> {
  private final dp.a_2<BrandTheme> configProvider;

  private final dp.a_2<ImageLoader> sourceProvider;

  public ArticleDetailAdapterProvider(dp.a_2<BrandTheme> configProvider, dp.a_2<ImageLoader> sourceProvider) {
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ArticleDetailAdapterProvider create(dp.a_2<BrandTheme> configProvider,
      dp.a_2<ImageLoader> sourceProvider) {
    return new ArticleDetailAdapterProvider(configProvider, sourceProvider);
  }

  /**
   * Needs no provider instance; usable wherever both arguments exist.
   */
  public static ArticleDetailAdapter provide(BrandTheme configProvider, ImageLoader sourceProvider) {
    return zn.b_2.c(AppModule.providers.articleDetailAdapter(configProvider, sourceProvider));
  }

  @Override
  public ArticleDetailAdapter get() {
    return provide(configProvider.get(), sourceProvider.get());
  }
}
