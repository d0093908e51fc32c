package app.di;

import app.tags2.AssetRepository;
import datasource.CatalogUriDataSource;
import dp.a_2;
import messages2.MessagesDataSource;
import messages2.MessagesRepository;
import zn.b_2;

/**
 * Supplies a MessagesRepository from FeaturesModule.provideMessagesRepository, combining a
 * MessagesDataSource, a CatalogUriDataSource and an AssetRepository.
 */
public final class CoordinatorFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<MessagesDataSource> routeProvider;

  private final a_2<CatalogUriDataSource> helperProvider;

  private final a_2<AssetRepository> sourceProvider;

  public CoordinatorFactory(FeaturesModule module,
      a_2<MessagesDataSource> routeProvider,
      a_2<CatalogUriDataSource> helperProvider, a_2<AssetRepository> sourceProvider) {
    this.module = module;
    this.routeProvider = routeProvider;
    this.helperProvider = helperProvider;
    this.sourceProvider = sourceProvider;
  }

  public static CoordinatorFactory create(FeaturesModule module,
      a_2<MessagesDataSource> routeProvider,
      a_2<CatalogUriDataSource> helperProvider, a_2<AssetRepository> sourceProvider) {
    return new CoordinatorFactory(module, routeProvider, helperProvider, sourceProvider);
  }

  /**
   * Arguments reach the module in this order: message source, catalog URI source, asset source.
   */
  public static MessagesRepository provideCoordinator(FeaturesModule module,
      MessagesDataSource route, CatalogUriDataSource helper, AssetRepository source) {
    return b_2.c(module.provideMessagesRepository(route, helper, source));
  }

  /**
   * All three providers are resolved again on each call, left to right; nothing is stored.
   */
  @Override
  public MessagesRepository get() {
    return provideCoordinator(module, routeProvider.get(), helperProvider.get(), sourceProvider.get());
  }
}
