package app.di;

import app.api.RequestFactory;
import app.healthscore.wheel.HealthScoreUpdateRepository;
import app.tags2.HealthRepositoryImpl;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a HealthScoreUpdateRepository from FeaturesModule.provideHealthScoreUpdater, combining
 * a AppPreferences, a HealthRepositoryImpl and a RequestFactory.
 */
public final class ScopedStoreFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<AppPreferences> clientProvider;

  private final a_2<HealthRepositoryImpl> userProvider;

  private final a_2<RequestFactory> stateProvider;

  public ScopedStoreFactory(FeaturesModule module, a_2<AppPreferences> clientProvider,
      a_2<HealthRepositoryImpl> userProvider, a_2<RequestFactory> stateProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.userProvider = userProvider;
    this.stateProvider = stateProvider;
  }

  public static ScopedStoreFactory create(FeaturesModule module,
      a_2<AppPreferences> clientProvider, a_2<HealthRepositoryImpl> userProvider,
      a_2<RequestFactory> stateProvider) {
    return new ScopedStoreFactory(module, clientProvider, userProvider, stateProvider);
  }

  /**
   * Arguments reach the module in this order: preferences, health repository, request factory.
   */
  public static HealthScoreUpdateRepository provideScopedStore(FeaturesModule module,
      AppPreferences client, HealthRepositoryImpl user, RequestFactory state) {
    return b_2.c(module.provideHealthScoreUpdater(client, user, state));
  }

  /**
   * All three providers are resolved again on every call, left to right; nothing is cached.
   */
  @Override
  public HealthScoreUpdateRepository get() {
    return provideScopedStore(module, clientProvider.get(), userProvider.get(), stateProvider.get());
  }
}
