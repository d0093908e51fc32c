/*
 * Produces a ContainerModel through FeaturesModule.provideHealthscoreWheel from three inputs: a
 * HealthScoreRepository, a HealthScoreUpdateRepository and a WheelFoldedPreferenceStore. The
 * module and three provider handles are captured once at construction. get resolves all three
 * dependencies on every call and passes them to the static provide. Callers already holding the
 * three instances can call provide directly and skip the provider lookups.
 */
package app.di;

import app.healthscore.wheel.HealthScoreUpdateRepository;
import app.healthscore.wheel.WheelFoldedPreferenceStore;
import app.model.ContainerModel;
import healthscore.prefs.HealthScoreRepository;

public final class ContainerModelProvider implements javax.inject.Provider<ContainerModel> {
  private final FeaturesModule module;

  private final javax.inject.Provider<HealthScoreRepository> healthScoreRepositoryProvider;

  private final javax.inject.Provider<HealthScoreUpdateRepository> healthScoreUpdateRepositoryProvider;

  private final javax.inject.Provider<WheelFoldedPreferenceStore> wheelFoldedPreferenceStoreProvider;

  public ContainerModelProvider(FeaturesModule module,
      javax.inject.Provider<HealthScoreRepository> healthScoreRepositoryProvider,
      javax.inject.Provider<HealthScoreUpdateRepository> healthScoreUpdateRepositoryProvider,
      javax.inject.Provider<WheelFoldedPreferenceStore> wheelFoldedPreferenceStoreProvider) {
    this.module = module;
    this.healthScoreRepositoryProvider = healthScoreRepositoryProvider;
    this.healthScoreUpdateRepositoryProvider = healthScoreUpdateRepositoryProvider;
    this.wheelFoldedPreferenceStoreProvider = wheelFoldedPreferenceStoreProvider;
  }

  /**
   * Static factory equivalent to the constructor; none of the three providers is queried until
   * get.
   */
  public static ContainerModelProvider create(FeaturesModule module,
      javax.inject.Provider<HealthScoreRepository> healthScoreRepositoryProvider,
      javax.inject.Provider<HealthScoreUpdateRepository> healthScoreUpdateRepositoryProvider,
      javax.inject.Provider<WheelFoldedPreferenceStore> wheelFoldedPreferenceStoreProvider) {
    return new ContainerModelProvider(module, healthScoreRepositoryProvider, healthScoreUpdateRepositoryProvider, wheelFoldedPreferenceStoreProvider);
  }

  public static ContainerModel provide(FeaturesModule instance,
      HealthScoreRepository healthScoreRepositoryProvider, HealthScoreUpdateRepository healthScoreUpdateRepositoryProvider,
      WheelFoldedPreferenceStore wheelFoldedPreferenceStoreProvider) {
    // checkNotNullFromProvides throws NullPointerException if provideHealthscoreWheel returns
    // null, so a ContainerModel handed out is never null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideHealthscoreWheel(healthScoreRepositoryProvider, healthScoreUpdateRepositoryProvider, wheelFoldedPreferenceStoreProvider));
  }

  @Override
  public ContainerModel get() {
    // Java evaluates arguments left to right, so dependencies are resolved in declaration order:
    // score repository, then update repository, then preference store.
    return provide(module, healthScoreRepositoryProvider.get(), healthScoreUpdateRepositoryProvider.get(), wheelFoldedPreferenceStoreProvider.get());
  }
}
