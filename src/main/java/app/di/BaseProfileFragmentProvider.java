package app.di;

import profile.BaseProfileFragment;

/**
 * Abstract and holding only a static provide, so it cannot be instantiated itself.
 */
public abstract class BaseProfileFragmentProvider implements dp.a_2<BaseProfileFragment> {
  public static BaseProfileFragment provide(CoreModule instance) {
    return zn.b_2.c(instance.provideDefaultProvider());
  }
}
