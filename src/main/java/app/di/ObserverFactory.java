package app.di;

import datasource.CatalogUriDataSource;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a CatalogUriDataSource from FeaturesModule.provideUrisDataSource, built on a
 * RetrofitServiceProvider.
 */
public final class ObserverFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<RetrofitServiceProvider> stateProvider;

  public ObserverFactory(FeaturesModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static ObserverFactory create(FeaturesModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    return new ObserverFactory(module, stateProvider);
  }

  public static CatalogUriDataSource provideObserver(FeaturesModule module,
      RetrofitServiceProvider state) {
    return b_2.c(module.provideUrisDataSource(state));
  }

  /**
   * The service provider is asked on every call; the constructor only stores it.
   */
  @Override
  public CatalogUriDataSource get() {
    return provideObserver(module, stateProvider.get());
  }
}
