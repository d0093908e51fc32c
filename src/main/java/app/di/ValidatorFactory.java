package app.di;

import app.api.RequestFactory;
import app.measure.SizeProvider;
import app.tags2.HealthRepositoryImpl;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a SizeProvider from RepositoryModule.provideTimelineSourceRepository, using a
 * HealthRepositoryImpl and a RequestFactory.
 */
public final class ValidatorFactory implements a_2 {
  private final RepositoryModule module;

  private final a_2<HealthRepositoryImpl> userProvider;

  private final a_2<RequestFactory> stateProvider;

  public ValidatorFactory(RepositoryModule module,
      a_2<HealthRepositoryImpl> userProvider, a_2<RequestFactory> stateProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.stateProvider = stateProvider;
  }

  public static ValidatorFactory create(RepositoryModule module,
      a_2<HealthRepositoryImpl> userProvider, a_2<RequestFactory> stateProvider) {
    return new ValidatorFactory(module, userProvider, stateProvider);
  }

  /**
   * Arguments reach the module in this order: health repository first, request factory second.
   */
  public static SizeProvider provideValidator(RepositoryModule module,
      HealthRepositoryImpl user, RequestFactory state) {
    return b_2.c(module.provideTimelineSourceRepository(user, state));
  }

  /**
   * Both providers are resolved again on each call; nothing is cached.
   */
  @Override
  public SizeProvider get() {
    return provideValidator(module, userProvider.get(), stateProvider.get());
  }
}
