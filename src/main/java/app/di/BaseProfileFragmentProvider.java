/*
 * Exposes only a static provide that returns CoreModule.provideDefaultProvider, rejecting null
 * with NullPointerException.
 */
package app.di;

import profile.BaseProfileFragment;

public abstract class BaseProfileFragmentProvider implements javax.inject.Provider<BaseProfileFragment> {
  public static BaseProfileFragment provide(CoreModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDefaultProvider());
  }
}
