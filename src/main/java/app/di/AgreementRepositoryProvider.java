/*
 * Wraps BrivafenModule.provideBrivafenRepository as a javax.inject.Provider, holding the module
 * and two provider handles supplied at construction. Callers that already hold the dependencies
 * can call the static provide directly and skip the provider lookups.
 */
package app.di;

import app.agreement2.AgreementRepository;
import app.brivafen.BrivafenDataSource;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

/**
 * Builds AgreementRepository from the brivafen data source and preferences; both are requested
 * on every get, data source first.
 */
public final class AgreementRepositoryProvider implements javax.inject.Provider<AgreementRepository> {
  private final BrivafenModule module;

  private final javax.inject.Provider<BrivafenDataSource> sourceProvider;

  private final javax.inject.Provider<AppPreferences> utilsProvider;

  public AgreementRepositoryProvider(BrivafenModule module,
      javax.inject.Provider<BrivafenDataSource> sourceProvider,
      javax.inject.Provider<AppPreferences> utilsProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.utilsProvider = utilsProvider;
  }

  /**
   * Static factory that only stores its arguments; neither provider is called here, so resolution
   * waits until get.
   */
  public static AgreementRepositoryProvider create(BrivafenModule module,
      javax.inject.Provider<BrivafenDataSource> sourceProvider,
      javax.inject.Provider<AppPreferences> utilsProvider) {
    return new AgreementRepositoryProvider(module, sourceProvider, utilsProvider);
  }

  public static AgreementRepository provide(BrivafenModule instance,
      BrivafenDataSource sourceProvider, AppPreferences utilsProvider) {
    // A null result from provideBrivafenRepository becomes a NullPointerException from
    // checkNotNullFromProvides rather than a null AgreementRepository.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBrivafenRepository(sourceProvider, utilsProvider));
  }

  @Override
  public AgreementRepository get() {
    return provide(module, sourceProvider.get(), utilsProvider.get());
  }
}
