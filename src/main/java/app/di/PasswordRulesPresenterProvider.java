/*
 * Wraps CoreModule.provideNoopService as a provider of PasswordRulesPresenter; it needs no
 * dependencies beyond the module.
 */
package app.di;

import app.support.PasswordRulesPresenter;

public final class PasswordRulesPresenterProvider implements javax.inject.Provider<PasswordRulesPresenter> {
  private final CoreModule module;

  public PasswordRulesPresenterProvider(CoreModule module) {
    this.module = module;
  }

  public static PasswordRulesPresenterProvider create(CoreModule module) {
    return new PasswordRulesPresenterProvider(module);
  }

  public static PasswordRulesPresenter provide(CoreModule instance) {
    // A null from provideNoopService becomes a NullPointerException via checkNotNullFromProvides.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideNoopService());
  }

  @Override
  public PasswordRulesPresenter get() {
    // Each call runs the module method again; nothing is cached here.
    return provide(module);
  }
}
