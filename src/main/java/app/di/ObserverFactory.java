/*
 * Makes a CatalogUriDataSource through FeaturesModule.provideUrisDataSource from a
 * RetrofitServiceProvider, which get pulls from stateProvider on each call before forwarding to
 * the static provideObserver.
 */
package app.di;

import datasource.CatalogUriDataSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ObserverFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<RetrofitServiceProvider> stateProvider;

  public ObserverFactory(FeaturesModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static ObserverFactory create(FeaturesModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    return new ObserverFactory(module, stateProvider);
  }

  public static CatalogUriDataSource provideObserver(FeaturesModule module,
      RetrofitServiceProvider state) {
    // A null from provideUrisDataSource surfaces as a NullPointerException here rather than at the
    // point of use.
    return Preconditions.checkNotNullFromProvides(module.provideUrisDataSource(state));
  }

  @Override
  public CatalogUriDataSource get() {
    return provideObserver(module, stateProvider.get());
  }
}
