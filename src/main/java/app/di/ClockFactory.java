package app.di;

import datasource.HealthSummaryDataSource;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a HealthSummaryDataSource from FeaturesModule.provideHealthSummaryDataSource, built on
 * a RetrofitServiceProvider.
 */
public final class ClockFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<RetrofitServiceProvider> stateProvider;

  public ClockFactory(FeaturesModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static ClockFactory create(FeaturesModule module,
      a_2<RetrofitServiceProvider> stateProvider) {
    return new ClockFactory(module, stateProvider);
  }

  public static HealthSummaryDataSource provideClock(FeaturesModule module,
      RetrofitServiceProvider state) {
    return b_2.c(module.provideHealthSummaryDataSource(state));
  }

  /**
   * The service provider is asked once per call and never in the constructor.
   */
  @Override
  public HealthSummaryDataSource get() {
    return provideClock(module, stateProvider.get());
  }
}
