package app.di;

import app.metric.value.DashboardRepository;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import datasource.HealthSummaryDataSource;
import dp.a_2;
import zn.b_2;

/**
 * Supplies the DashboardRepository that FeaturesModule.provideSummariesRepository builds from a
 * AppPreferences and a HealthSummaryDataSource.
 */
public final class ServiceClientFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<AppPreferences> clientProvider;

  private final a_2<HealthSummaryDataSource> settingsProvider;

  public ServiceClientFactory(FeaturesModule module, a_2<AppPreferences> clientProvider,
      a_2<HealthSummaryDataSource> settingsProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ServiceClientFactory create(FeaturesModule module,
      a_2<AppPreferences> clientProvider,
      a_2<HealthSummaryDataSource> settingsProvider) {
    return new ServiceClientFactory(module, clientProvider, settingsProvider);
  }

  /**
   * Arguments reach the module in this order: preferences first, summary source second.
   */
  public static DashboardRepository provideServiceClient(FeaturesModule module,
      AppPreferences client, HealthSummaryDataSource settings) {
    return b_2.c(module.provideSummariesRepository(client, settings));
  }

  /**
   * Both providers are asked again on each call; nothing is cached here.
   */
  @Override
  public DashboardRepository get() {
    return provideServiceClient(module, clientProvider.get(), settingsProvider.get());
  }
}
