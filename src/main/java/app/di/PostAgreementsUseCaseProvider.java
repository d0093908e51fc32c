/*
 * Exposes BrivafenModule.provideBrivafenUseCase as a javax.inject.Provider of
 * PostAgreementsUseCase, holding the module and an AgreementRepository handle from construction.
 * The static provide performs the module call directly for callers with a repository in hand.
 */
package app.di;

import app.agreement2.AgreementRepository;
import app.support.PostAgreementsUseCase;

/**
 * Supplies PostAgreementsUseCase through provideBrivafenUseCase; the AgreementRepository is
 * requested from its provider again on each get call.
 */
public final class PostAgreementsUseCaseProvider implements javax.inject.Provider<PostAgreementsUseCase> {
  private final BrivafenModule module;

  private final javax.inject.Provider<AgreementRepository> sourceProvider;

  public PostAgreementsUseCaseProvider(BrivafenModule module, javax.inject.Provider<AgreementRepository> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  /**
   * Stores its arguments only; the repository handle is not queried until get.
   */
  public static PostAgreementsUseCaseProvider create(BrivafenModule module,
      javax.inject.Provider<AgreementRepository> sourceProvider) {
    return new PostAgreementsUseCaseProvider(module, sourceProvider);
  }

  public static PostAgreementsUseCase provide(BrivafenModule instance,
      AgreementRepository sourceProvider) {
    // checkNotNullFromProvides rejects a null use case with NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBrivafenUseCase(sourceProvider));
  }

  @Override
  public PostAgreementsUseCase get() {
    return provide(module, sourceProvider.get());
  }
}
