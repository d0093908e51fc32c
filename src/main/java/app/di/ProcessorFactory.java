package app.di;

import app.tags2.AssetRepository;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import datasource.UserDataSource;
import dp.a_2;
import healthscore.domain.UserSettingsRepository;
import zn.b_2;

/**
 * Supplies a UserSettingsRepository from FeaturesModule.provideUserSettingsRepository, built on a
 * AppPreferences, an AssetRepository and a UserDataSource.
 */
public final class ProcessorFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<AppPreferences> clientProvider;

  private final a_2<AssetRepository> sourceProvider;

  private final a_2<UserDataSource> settingsProvider;

  public ProcessorFactory(FeaturesModule module, a_2<AppPreferences> clientProvider,
      a_2<AssetRepository> sourceProvider, a_2<UserDataSource> settingsProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.sourceProvider = sourceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ProcessorFactory create(FeaturesModule module,
      a_2<AppPreferences> clientProvider, a_2<AssetRepository> sourceProvider,
      a_2<UserDataSource> settingsProvider) {
    return new ProcessorFactory(module, clientProvider, sourceProvider, settingsProvider);
  }

  /**
   * Arguments pass straight through in this order: preferences, asset source, user data source.
   */
  public static UserSettingsRepository provideProcessor(FeaturesModule module,
      AppPreferences client, AssetRepository source, UserDataSource settings) {
    return b_2.c(module.provideUserSettingsRepository(client, source, settings));
  }

  /**
   * Each call resolves all three providers again, left to right; the result is not kept.
   */
  @Override
  public UserSettingsRepository get() {
    return provideProcessor(module, clientProvider.get(), sourceProvider.get(), settingsProvider.get());
  }
}
