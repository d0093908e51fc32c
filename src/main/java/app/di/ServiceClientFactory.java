/*
 * get asks clientProvider for an AppPreferences and settingsProvider for a SummariesDataSource, in
 * that order. It then passes both, with the held FeaturesModule, to the static
 * provideServiceClient. SummariesDataSource is the type ClockFactory supplies and AppPreferences
 * the type HelperFactory supplies. Nothing is cached here, so each get repeats the module call.
 */
package app.di;

import app.metric.value.DashboardRepository;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import datasource.SummariesDataSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies the DashboardRepository that FeaturesModule.provideSummariesRepository builds from a
 * AppPreferences and a HealthSummaryDataSource.
 */
public final class ServiceClientFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<AppPreferences> clientProvider;

  private final Provider<SummariesDataSource> settingsProvider;

  public ServiceClientFactory(FeaturesModule module, Provider<AppPreferences> clientProvider,
      Provider<SummariesDataSource> settingsProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ServiceClientFactory create(FeaturesModule module,
      Provider<AppPreferences> clientProvider,
      Provider<SummariesDataSource> settingsProvider) {
    return new ServiceClientFactory(module, clientProvider, settingsProvider);
  }

  public static DashboardRepository provideServiceClient(FeaturesModule module,
      AppPreferences client, SummariesDataSource settings) {
    // A null from provideSummariesRepository throws NullPointerException rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(module.provideSummariesRepository(client, settings));
  }

  @Override
  public DashboardRepository get() {
    return provideServiceClient(module, clientProvider.get(), settingsProvider.get());
  }
}
