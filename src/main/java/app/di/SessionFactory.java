/*
 * Supplies a MessagesDataSource from FeaturesModule.provideMessagesNetworkSource, built on a
 * RetrofitServiceProvider that is resolved from stateProvider on every get. CoordinatorFactory
 * takes this same type as its route input.
 */
package app.di;

import javax.inject.Provider;
import messages2.MessagesDataSource;
import dagger.internal.Preconditions;

public final class SessionFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<RetrofitServiceProvider> stateProvider;

  public SessionFactory(FeaturesModule module, Provider<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static SessionFactory create(FeaturesModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    return new SessionFactory(module, stateProvider);
  }

  public static MessagesDataSource provideSession(FeaturesModule module,
      RetrofitServiceProvider state) {
    // checkNotNullFromProvides turns a null result into a NullPointerException at provision time.
    return Preconditions.checkNotNullFromProvides(module.provideMessagesNetworkSource(state));
  }

  @Override
  public MessagesDataSource get() {
    return provideSession(module, stateProvider.get());
  }
}
