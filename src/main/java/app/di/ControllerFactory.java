package app.di;

import app.support.PasswordRulesRepository;
import dp.a_2;
import policies.PoliciesRepository;
import zn.b_2;

/**
 * Supplies a PasswordRulesRepository from CoreModule.providePoliciesUseCase, built on a
 * PoliciesRepository.
 */
public final class ControllerFactory implements a_2 {
  private final CoreModule module;

  private final a_2<PoliciesRepository> viewProvider;

  public ControllerFactory(CoreModule module, a_2<PoliciesRepository> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  public static ControllerFactory create(CoreModule module,
      a_2<PoliciesRepository> viewProvider) {
    return new ControllerFactory(module, viewProvider);
  }

  public static PasswordRulesRepository provideController(CoreModule module,
      PoliciesRepository view) {
    return b_2.c(module.providePoliciesUseCase(view));
  }

  /**
   * The PoliciesRepository provider is asked on each call; no result is kept here.
   */
  @Override
  public PasswordRulesRepository get() {
    return provideController(module, viewProvider.get());
  }
}
