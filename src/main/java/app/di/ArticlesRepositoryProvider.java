package app.di;

import app.articles2.ArticlesRepository;
import articles.ArticleDataSource;

/**
 * Builds ArticlesRepository with provideArticleRepository, requesting the data source again on
 * each get call.
 */
public final class ArticlesRepositoryProvider implements dp.a_2<ArticlesRepository> {
  private final FeaturesModule module;

  private final dp.a_2<ArticleDataSource> sourceProvider;

  public ArticlesRepositoryProvider(FeaturesModule module, dp.a_2<ArticleDataSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static ArticlesRepositoryProvider create(FeaturesModule module,
      dp.a_2<ArticleDataSource> sourceProvider) {
    return new ArticlesRepositoryProvider(module, sourceProvider);
  }

  /**
   * Callable directly with an existing data source.
   */
  public static ArticlesRepository provide(FeaturesModule instance,
      ArticleDataSource sourceProvider) {
    return zn.b_2.c(instance.provideArticleRepository(sourceProvider));
  }

  @Override
  public ArticlesRepository get() {
    return provide(module, sourceProvider.get());
  }
}
