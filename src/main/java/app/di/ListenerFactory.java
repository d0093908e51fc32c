package app.di;

import app.image.RequestSource;
import dp.a_2;
import zn.b_2;

/**
 * Supplies the RequestSource that CoreModule.providePoliciesDataSource builds from a
 * RetrofitServiceProvider.
 */
public final class ListenerFactory implements a_2 {
  private final CoreModule module;

  private final a_2<RetrofitServiceProvider> stateProvider;

  public ListenerFactory(CoreModule module, a_2<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static ListenerFactory create(CoreModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    return new ListenerFactory(module, stateProvider);
  }

  public static RequestSource provideListener(CoreModule module,
      RetrofitServiceProvider state) {
    return b_2.c(module.providePoliciesDataSource(state));
  }

  /**
   * The service provider is asked again on each call; this class holds no result.
   */
  @Override
  public RequestSource get() {
    return provideListener(module, stateProvider.get());
  }
}
