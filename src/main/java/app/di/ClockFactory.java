/*
 * Adapts FeaturesModule.provideHealthSummaryDataSource into a Provider of SummariesDataSource: get
 * asks stateProvider for a RetrofitServiceProvider each time and forwards it, with the held
 * module, to the static provideClock.
 */
package app.di;

import datasource.SummariesDataSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ClockFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<RetrofitServiceProvider> stateProvider;

  public ClockFactory(FeaturesModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static ClockFactory create(FeaturesModule module,
      Provider<RetrofitServiceProvider> stateProvider) {
    return new ClockFactory(module, stateProvider);
  }

  public static SummariesDataSource provideClock(FeaturesModule module,
      RetrofitServiceProvider state) {
    // A null result from the module raises NullPointerException here through Dagger's provides
    // check.
    return Preconditions.checkNotNullFromProvides(module.provideHealthSummaryDataSource(state));
  }

  @Override
  public SummariesDataSource get() {
    return provideClock(module, stateProvider.get());
  }
}
