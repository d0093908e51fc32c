/*
 * Adapts BrivafenModule.provideBrivafenTracker to the javax.inject.Provider contract, storing the
 * module and an AgreementRepository handle at construction. The static provide makes the same call
 * for callers that already hold a repository.
 */
package app.di;

import app.agreement2.AgreementRepository;
import app.agreement2.StipulationAgreementsFetcher;

/**
 * Builds the fetcher through provideBrivafenTracker; the AgreementRepository is requested
 * again each time get runs.
 */
public final class StipulationAgreementsFetcherProvider implements javax.inject.Provider<StipulationAgreementsFetcher> {
  private final BrivafenModule module;

  private final javax.inject.Provider<AgreementRepository> sourceProvider;

  public StipulationAgreementsFetcherProvider(BrivafenModule module,
      javax.inject.Provider<AgreementRepository> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  /**
   * Equivalent to the constructor; the repository handle is only stored.
   */
  public static StipulationAgreementsFetcherProvider create(BrivafenModule module,
      javax.inject.Provider<AgreementRepository> sourceProvider) {
    return new StipulationAgreementsFetcherProvider(module, sourceProvider);
  }

  public static StipulationAgreementsFetcher provide(BrivafenModule instance,
      AgreementRepository sourceProvider) {
    // Throws NullPointerException through checkNotNullFromProvides if provideBrivafenTracker
    // returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBrivafenTracker(sourceProvider));
  }

  @Override
  public StipulationAgreementsFetcher get() {
    return provide(module, sourceProvider.get());
  }
}
