/*
 * Supplies a SnackbarPresenter from CoreModule.provideSnackbarPresenter, which needs no inputs.
 * Each get() calls the module again, and a null result fails with NullPointerException.
 */
package app.di;

import app.support.SnackbarPresenter;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class StoreFactory implements Provider {
  private final CoreModule component;

  public StoreFactory(CoreModule component) {
    this.component = component;
  }

  public static StoreFactory create(CoreModule component) {
    return new StoreFactory(component);
  }

  public static SnackbarPresenter provideStore(CoreModule $this) {
    return Preconditions.checkNotNullFromProvides($this.provideSnackbarPresenter());
  }

  @Override
  public SnackbarPresenter get() {
    return provideStore(component);
  }
}
