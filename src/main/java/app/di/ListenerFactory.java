/*
 * Supplies a RequestSource from CoreModule.providePoliciesDataSource, which takes a
 * RetrofitServiceProvider. get resolves it from stateProvider every time and delegates to the
 * static provideListener.
 */
package app.di;

import app.image.RequestSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ListenerFactory implements Provider {
  private final CoreModule module;

  private final Provider<RetrofitServiceProvider> stateProvider;

  public ListenerFactory(CoreModule module, Provider<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static ListenerFactory create(CoreModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    return new ListenerFactory(module, stateProvider);
  }

  public static RequestSource provideListener(CoreModule module,
      RetrofitServiceProvider state) {
    // Dagger's check returns the module's value when it is non-null and throws
    // NullPointerException otherwise.
    return Preconditions.checkNotNullFromProvides(module.providePoliciesDataSource(state));
  }

  @Override
  public RequestSource get() {
    return provideListener(module, stateProvider.get());
  }
}
