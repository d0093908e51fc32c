/*
 * Supplies a HealthScoreSource by calling RepositoryModule.provideSummarySectionRepository with a
 * HealthRepositoryImpl and a RequestFactory. get fetches both from their providers, user first and
 * then state, and forwards them to the static provideExecutor. The static method can also be
 * called directly with ready instances, bypassing the providers.
 */
package app.di;

import app.api.RequestFactory;
import app.tags2.HealthRepositoryImpl;
import javax.inject.Provider;
import sources.HealthScoreSource;
import dagger.internal.Preconditions;

public final class ExecutorFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<HealthRepositoryImpl> userProvider;

  private final Provider<RequestFactory> stateProvider;

  public ExecutorFactory(RepositoryModule module, Provider<HealthRepositoryImpl> userProvider,
      Provider<RequestFactory> stateProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.stateProvider = stateProvider;
  }

  public static ExecutorFactory create(RepositoryModule module,
      Provider<HealthRepositoryImpl> userProvider, Provider<RequestFactory> stateProvider) {
    return new ExecutorFactory(module, userProvider, stateProvider);
  }

  public static HealthScoreSource provideExecutor(RepositoryModule module,
      HealthRepositoryImpl user, RequestFactory state) {
    // Dagger's provides check fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideSummarySectionRepository(user, state));
  }

  @Override
  public HealthScoreSource get() {
    return provideExecutor(module, userProvider.get(), stateProvider.get());
  }
}
