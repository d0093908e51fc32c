package app.di;

import app.support.SnackbarPresenter;

import dp.a_2;

import zn.b_2;

/**
 * Has no providers. Every get() calls provideDhStore on the same CoreModule with no arguments.
 */
public final class StoreFactory implements a_2 {
  private final CoreModule component;

  public StoreFactory(CoreModule component) {
    this.component = component;
  }

  public static StoreFactory create(CoreModule component) {
    return new StoreFactory(component);
  }

  public static SnackbarPresenter provideStore(CoreModule $this) {
    return b_2.c($this.provideDhStore());
  }

  @Override
  public SnackbarPresenter get() {
    return provideStore(component);
  }
}
