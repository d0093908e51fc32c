package app.di;

import app.articles2.ArticlesRepository;
import articles.ArticleDataSource;

/**
 * Builds ArticlesRepository with provideArticleRepository, requesting the data source again on
 * each get call.
 */
public final class ArticlesRepositoryProvider implements javax.inject.Provider<ArticlesRepository> {
  private final FeaturesModule module;

  private final javax.inject.Provider<ArticleDataSource> sourceProvider;

  public ArticlesRepositoryProvider(FeaturesModule module, javax.inject.Provider<ArticleDataSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static ArticlesRepositoryProvider create(FeaturesModule module,
      javax.inject.Provider<ArticleDataSource> sourceProvider) {
    return new ArticlesRepositoryProvider(module, sourceProvider);
  }

  /**
   * Callable directly with an existing data source.
   */
  public static ArticlesRepository provide(FeaturesModule instance,
      ArticleDataSource sourceProvider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideArticleRepository(sourceProvider));
  }

  @Override
  public ArticlesRepository get() {
    return provide(module, sourceProvider.get());
  }
}
