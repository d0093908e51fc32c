/*
 * Each get resolves clientProvider, userProvider and stateProvider in that order and forwards the
 * three values, with the held FeaturesModule, to the static provideScopedStore. The factory keeps
 * only the module and the unresolved providers, so every get repeats the lookups and the module
 * call. Any reuse of instances depends on those providers and the module. Its AppPreferences and
 * RequestFactory inputs are the types HelperFactory and StateStoreFactory supply.
 */
package app.di;

import app.api.RequestFactory;
import app.healthscore.wheel.HealthScoreUpdateRepository;
import app.tags2.HealthRepositoryImpl;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies a HealthScoreUpdateRepository from FeaturesModule.provideHealthScoreUpdater, combining
 * a AppPreferences, a HealthRepositoryImpl and a RequestFactory.
 */
public final class ScopedStoreFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<AppPreferences> clientProvider;

  private final Provider<HealthRepositoryImpl> userProvider;

  private final Provider<RequestFactory> stateProvider;

  public ScopedStoreFactory(FeaturesModule module, Provider<AppPreferences> clientProvider,
      Provider<HealthRepositoryImpl> userProvider, Provider<RequestFactory> stateProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.userProvider = userProvider;
    this.stateProvider = stateProvider;
  }

  public static ScopedStoreFactory create(FeaturesModule module,
      Provider<AppPreferences> clientProvider, Provider<HealthRepositoryImpl> userProvider,
      Provider<RequestFactory> stateProvider) {
    return new ScopedStoreFactory(module, clientProvider, userProvider, stateProvider);
  }

  public static HealthScoreUpdateRepository provideScopedStore(FeaturesModule module,
      AppPreferences client, HealthRepositoryImpl user, RequestFactory state) {
    // Dagger's provides check throws NullPointerException on a null result and otherwise returns
    // it unchanged.
    return Preconditions.checkNotNullFromProvides(module.provideHealthScoreUpdater(client, user, state));
  }

  @Override
  public HealthScoreUpdateRepository get() {
    return provideScopedStore(module, clientProvider.get(), userProvider.get(), stateProvider.get());
  }
}
