package app.di;

import dp.a_2;
import messages2.MessagesDataSource;
import zn.b_2;

/**
 * Supplies a MessagesDataSource from FeaturesModule.provideMessagesNetworkSource, built on a
 * RetrofitServiceProvider.
 */
public final class SessionFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<RetrofitServiceProvider> stateProvider;

  public SessionFactory(FeaturesModule module, a_2<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static SessionFactory create(FeaturesModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    return new SessionFactory(module, stateProvider);
  }

  public static MessagesDataSource provideSession(FeaturesModule module,
      RetrofitServiceProvider state) {
    return b_2.c(module.provideMessagesNetworkSource(state));
  }

  /**
   * The service provider is asked on every call; this class keeps no result.
   */
  @Override
  public MessagesDataSource get() {
    return provideSession(module, stateProvider.get());
  }
}
