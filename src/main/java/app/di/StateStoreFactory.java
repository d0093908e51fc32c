package app.di;

import app.api.RequestFactory;
import dp.a_2;
import zn.b_2;

/**
 * Supplies the RequestFactory that FeaturesModule.provideHealthScoreDataSource builds from a
 * RetrofitServiceProvider.
 */
public final class StateStoreFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<RetrofitServiceProvider> stateProvider;

  public StateStoreFactory(FeaturesModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static StateStoreFactory create(FeaturesModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    return new StateStoreFactory(module, stateProvider);
  }

  public static RequestFactory provideStateStore(FeaturesModule module,
      RetrofitServiceProvider state) {
    return b_2.c(module.provideHealthScoreDataSource(state));
  }

  /**
   * The provider is only consulted here, once per call, never in the constructor.
   */
  @Override
  public RequestFactory get() {
    return provideStateStore(module, stateProvider.get());
  }
}
