/*
 * Supplies a RequestFactory from FeaturesModule.provideHealthScoreDataSource, given a
 * RetrofitServiceProvider that get resolves from stateProvider on each call. ExecutorFactory,
 * ScopedStoreFactory and ValidatorFactory take this same type as input.
 */
package app.di;

import app.api.RequestFactory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class StateStoreFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<RetrofitServiceProvider> stateProvider;

  public StateStoreFactory(FeaturesModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static StateStoreFactory create(FeaturesModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    return new StateStoreFactory(module, stateProvider);
  }

  public static RequestFactory provideStateStore(FeaturesModule module,
      RetrofitServiceProvider state) {
    // A null module result throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideHealthScoreDataSource(state));
  }

  @Override
  public RequestFactory get() {
    return provideStateStore(module, stateProvider.get());
  }
}
