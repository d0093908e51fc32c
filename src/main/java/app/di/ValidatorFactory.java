/*
 * Supplies a SizeProvider from RepositoryModule.provideTimelineSourceRepository, taking the same
 * HealthRepositoryImpl and RequestFactory inputs as ExecutorFactory. On every call, get resolves
 * userProvider and then stateProvider and delegates to the static provideValidator. The factory
 * holds no instance between calls.
 */
package app.di;

import app.api.RequestFactory;
import app.measure.SizeProvider;
import app.tags2.HealthRepositoryImpl;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ValidatorFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<HealthRepositoryImpl> userProvider;

  private final Provider<RequestFactory> stateProvider;

  public ValidatorFactory(RepositoryModule module,
      Provider<HealthRepositoryImpl> userProvider, Provider<RequestFactory> stateProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.stateProvider = stateProvider;
  }

  public static ValidatorFactory create(RepositoryModule module,
      Provider<HealthRepositoryImpl> userProvider, Provider<RequestFactory> stateProvider) {
    return new ValidatorFactory(module, userProvider, stateProvider);
  }

  public static SizeProvider provideValidator(RepositoryModule module,
      HealthRepositoryImpl user, RequestFactory state) {
    // A null from the module surfaces as NullPointerException here instead of at the consumer.
    return Preconditions.checkNotNullFromProvides(module.provideTimelineSourceRepository(user, state));
  }

  @Override
  public SizeProvider get() {
    return provideValidator(module, userProvider.get(), stateProvider.get());
  }
}
