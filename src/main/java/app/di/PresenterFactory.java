/*
 * Produces a ValidationRulesRepository from CoreModule.providePoliciesRepository. Its input, a
 * RequestSource, is the type ListenerFactory supplies, and its output is the type
 * ControllerFactory takes. get resolves viewProvider on each call and delegates to the static
 * providePresenter.
 */
package app.di;

import app.image.RequestSource;
import javax.inject.Provider;
import validation.ValidationRulesRepository;
import dagger.internal.Preconditions;

public final class PresenterFactory implements Provider {
  private final CoreModule module;

  private final Provider<RequestSource> viewProvider;

  public PresenterFactory(CoreModule module, Provider<RequestSource> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  public static PresenterFactory create(CoreModule module,
      Provider<RequestSource> viewProvider) {
    return new PresenterFactory(module, viewProvider);
  }

  public static ValidationRulesRepository providePresenter(CoreModule module, RequestSource view) {
    // A null module result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.providePoliciesRepository(view));
  }

  @Override
  public ValidationRulesRepository get() {
    return providePresenter(module, viewProvider.get());
  }
}
