/*
 * Adapts BrivafenModule.provideBrivafenState to the javax.inject.Provider contract, keeping the
 * module and an AgreementRepository provider from construction. The static provide performs the
 * same call for callers that already hold a repository.
 */
package app.di;

import app.agreement2.AgreementRepository;
import app.support.BrivafenUseCase;

/**
 * Produces BrivafenUseCase via provideBrivafenState, pulling the AgreementRepository from
 * its provider on every get call.
 */
public final class BrivafenUseCaseProvider implements javax.inject.Provider<BrivafenUseCase> {
  private final BrivafenModule module;

  private final javax.inject.Provider<AgreementRepository> sourceProvider;

  public BrivafenUseCaseProvider(BrivafenModule module,
      javax.inject.Provider<AgreementRepository> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  /**
   * Equivalent to the constructor; the repository provider is not queried here.
   */
  public static BrivafenUseCaseProvider create(BrivafenModule module,
      javax.inject.Provider<AgreementRepository> sourceProvider) {
    return new BrivafenUseCaseProvider(module, sourceProvider);
  }

  public static BrivafenUseCase provide(BrivafenModule instance,
      AgreementRepository sourceProvider) {
    // checkNotNullFromProvides converts a null use case into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBrivafenState(sourceProvider));
  }

  @Override
  public BrivafenUseCase get() {
    return provide(module, sourceProvider.get());
  }
}
