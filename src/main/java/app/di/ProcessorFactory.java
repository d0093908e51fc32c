/*
 * get asks its three providers, in the order client, source, settings, for an AppPreferences, an
 * AssetRepository and a UserDataSource. It then passes them, with the held FeaturesModule, to the
 * static provideProcessor, whose declared result type is HealthscoreDataSource. AppPreferences is
 * the type HelperFactory supplies. Nothing is cached, so each get repeats the lookups and the
 * module call.
 */
package app.di;

import app.tags2.AssetRepository;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import datasource.UserDataSource;
import javax.inject.Provider;
import healthscore.domain.HealthscoreDataSource;
import dagger.internal.Preconditions;

/**
 * Supplies a UserSettingsRepository from FeaturesModule.provideUserSettingsRepository, built on a
 * AppPreferences, an AssetRepository and a UserDataSource.
 */
public final class ProcessorFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<AppPreferences> clientProvider;

  private final Provider<AssetRepository> sourceProvider;

  private final Provider<UserDataSource> settingsProvider;

  public ProcessorFactory(FeaturesModule module, Provider<AppPreferences> clientProvider,
      Provider<AssetRepository> sourceProvider, Provider<UserDataSource> settingsProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.sourceProvider = sourceProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Static equivalent of the constructor; the providers are not resolved here.
   */
  public static ProcessorFactory create(FeaturesModule module,
      Provider<AppPreferences> clientProvider, Provider<AssetRepository> sourceProvider,
      Provider<UserDataSource> settingsProvider) {
    return new ProcessorFactory(module, clientProvider, sourceProvider, settingsProvider);
  }

  public static HealthscoreDataSource provideProcessor(FeaturesModule module,
      AppPreferences client, AssetRepository source, UserDataSource settings) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null and
    // otherwise returns the same reference.
    return Preconditions.checkNotNullFromProvides(module.provideUserSettingsRepository(client, source, settings));
  }

  @Override
  public HealthscoreDataSource get() {
    return provideProcessor(module, clientProvider.get(), sourceProvider.get(), settingsProvider.get());
  }
}
