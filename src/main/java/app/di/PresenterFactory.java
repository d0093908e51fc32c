package app.di;

import app.image.RequestSource;
import dp.a_2;
import policies.PoliciesRepository;
import zn.b_2;

/**
 * Supplies a PoliciesRepository from CoreModule.providePoliciesRepository, layered on a
 * RequestSource.
 */
public final class PresenterFactory implements a_2 {
  private final CoreModule module;

  private final a_2<RequestSource> viewProvider;

  public PresenterFactory(CoreModule module, a_2<RequestSource> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  public static PresenterFactory create(CoreModule module,
      a_2<RequestSource> viewProvider) {
    return new PresenterFactory(module, viewProvider);
  }

  public static PoliciesRepository providePresenter(CoreModule module, RequestSource view) {
    return b_2.c(module.providePoliciesRepository(view));
  }

  /**
   * The RequestSource is fetched on every call; nothing is stored between calls.
   */
  @Override
  public PoliciesRepository get() {
    return providePresenter(module, viewProvider.get());
  }
}
