/*
 * Builds a MessagesRepository through FeaturesModule.provideMessagesRepository from three
 * dependencies: a MessagesDataSource, a CatalogUriDataSource and an AssetRepository. get resolves
 * each one from its own provider and hands them, with the module, to the static
 * provideCoordinator. No instance is kept, so every get repeats the lookups and the module call.
 */
package app.di;

import app.tags2.AssetRepository;
import datasource.CatalogUriDataSource;
import javax.inject.Provider;
import messages2.MessagesDataSource;
import messages2.MessagesRepository;
import dagger.internal.Preconditions;

public final class CoordinatorFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<MessagesDataSource> routeProvider;

  private final Provider<CatalogUriDataSource> helperProvider;

  private final Provider<AssetRepository> sourceProvider;

  public CoordinatorFactory(FeaturesModule module,
      Provider<MessagesDataSource> routeProvider,
      Provider<CatalogUriDataSource> helperProvider, Provider<AssetRepository> sourceProvider) {
    this.module = module;
    this.routeProvider = routeProvider;
    this.helperProvider = helperProvider;
    this.sourceProvider = sourceProvider;
  }

  public static CoordinatorFactory create(FeaturesModule module,
      Provider<MessagesDataSource> routeProvider,
      Provider<CatalogUriDataSource> helperProvider, Provider<AssetRepository> sourceProvider) {
    return new CoordinatorFactory(module, routeProvider, helperProvider, sourceProvider);
  }

  public static MessagesRepository provideCoordinator(FeaturesModule module,
      MessagesDataSource route, CatalogUriDataSource helper, AssetRepository source) {
    return Preconditions.checkNotNullFromProvides(module.provideMessagesRepository(route, helper, source));
  }

  @Override
  public MessagesRepository get() {
    // Java evaluates arguments left to right, so the providers are queried in the order route,
    // helper, source before the module is called.
    return provideCoordinator(module, routeProvider.get(), helperProvider.get(), sourceProvider.get());
  }
}
