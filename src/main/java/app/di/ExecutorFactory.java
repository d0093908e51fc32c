package app.di;

import app.api.RequestFactory;
import app.tags2.HealthRepositoryImpl;
import dp.a_2;
import summary.SummarySectionRepository;
import zn.b_2;

/**
 * Supplies a SummarySectionRepository from RepositoryModule.provideSummarySectionRepository, using
 * a HealthRepositoryImpl and a RequestFactory.
 */
public final class ExecutorFactory implements a_2 {
  private final RepositoryModule module;

  private final a_2<HealthRepositoryImpl> userProvider;

  private final a_2<RequestFactory> stateProvider;

  public ExecutorFactory(RepositoryModule module, a_2<HealthRepositoryImpl> userProvider,
      a_2<RequestFactory> stateProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.stateProvider = stateProvider;
  }

  public static ExecutorFactory create(RepositoryModule module,
      a_2<HealthRepositoryImpl> userProvider, a_2<RequestFactory> stateProvider) {
    return new ExecutorFactory(module, userProvider, stateProvider);
  }

  /**
   * Arguments reach the module in this order: health repository first, request factory second.
   */
  public static SummarySectionRepository provideExecutor(RepositoryModule module,
      HealthRepositoryImpl user, RequestFactory state) {
    return b_2.c(module.provideSummarySectionRepository(user, state));
  }

  /**
   * Both providers are resolved again on each call, left to right.
   */
  @Override
  public SummarySectionRepository get() {
    return provideExecutor(module, userProvider.get(), stateProvider.get());
  }
}
