/*
 * Builds an ArticlesRepository by passing an ArticleNetworkDataSource to
 * FeaturesModule.provideArticleRepository. The module and the data-source provider are kept from
 * construction. Each get resolves the data source from its provider before calling the static
 * provide.
 */
package app.di;

import app.articles2.ArticlesRepository;
import articles.network.ArticleNetworkDataSource;

public final class ArticlesRepositoryProvider implements javax.inject.Provider<ArticlesRepository> {
  private final FeaturesModule module;

  private final javax.inject.Provider<ArticleNetworkDataSource> sourceProvider;

  public ArticlesRepositoryProvider(FeaturesModule module, javax.inject.Provider<ArticleNetworkDataSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static ArticlesRepositoryProvider create(FeaturesModule module,
      javax.inject.Provider<ArticleNetworkDataSource> sourceProvider) {
    return new ArticlesRepositoryProvider(module, sourceProvider);
  }

  public static ArticlesRepository provide(FeaturesModule instance,
      ArticleNetworkDataSource sourceProvider) {
    // A null from the module method surfaces as a NullPointerException from
    // checkNotNullFromProvides.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideArticleRepository(sourceProvider));
  }

  @Override
  public ArticlesRepository get() {
    return provide(module, sourceProvider.get());
  }
}
