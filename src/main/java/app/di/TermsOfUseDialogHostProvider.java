/*
 * Produces a TermsOfUseDialogHost by passing a TermsOfUseDialogFragment to
 * CoreModule.provideTermsOfUseDialogPresenter. The fragment provider is kept from construction and
 * asked for a fragment on each get. The static provide serves callers that already have a
 * fragment.
 */
package app.di;

import ui.termsofuse.TermsOfUseDialogFragment;
import ui.termsofuse.TermsOfUseDialogHost;

public final class TermsOfUseDialogHostProvider implements javax.inject.Provider<TermsOfUseDialogHost> {
  private final CoreModule module;

  private final javax.inject.Provider<TermsOfUseDialogFragment> sourceProvider;

  public TermsOfUseDialogHostProvider(CoreModule module,
      javax.inject.Provider<TermsOfUseDialogFragment> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static TermsOfUseDialogHostProvider create(CoreModule module,
      javax.inject.Provider<TermsOfUseDialogFragment> sourceProvider) {
    return new TermsOfUseDialogHostProvider(module, sourceProvider);
  }

  public static TermsOfUseDialogHost provide(CoreModule instance,
      TermsOfUseDialogFragment sourceProvider) {
    // A null from the module method surfaces as a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTermsOfUseDialogPresenter(sourceProvider));
  }

  @Override
  public TermsOfUseDialogHost get() {
    return provide(module, sourceProvider.get());
  }
}
