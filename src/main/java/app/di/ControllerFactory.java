/*
 * Turns CoreModule.providePoliciesUseCase into a Provider of PasswordRulesRepository: each get
 * resolves a ValidationRulesRepository from viewProvider and passes it to the static
 * provideController, which makes the module call.
 */
package app.di;

import app.support.PasswordRulesRepository;
import javax.inject.Provider;
import validation.ValidationRulesRepository;
import dagger.internal.Preconditions;

public final class ControllerFactory implements Provider {
  private final CoreModule module;

  private final Provider<ValidationRulesRepository> viewProvider;

  public ControllerFactory(CoreModule module, Provider<ValidationRulesRepository> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  public static ControllerFactory create(CoreModule module,
      Provider<ValidationRulesRepository> viewProvider) {
    return new ControllerFactory(module, viewProvider);
  }

  public static PasswordRulesRepository provideController(CoreModule module,
      ValidationRulesRepository view) {
    // checkNotNullFromProvides returns the value unchanged when it is non-null and throws
    // NullPointerException when the module yields null.
    return Preconditions.checkNotNullFromProvides(module.providePoliciesUseCase(view));
  }

  @Override
  public PasswordRulesRepository get() {
    return provideController(module, viewProvider.get());
  }
}
