/*
 * Exposes CoreModule.provideLinkBuilder as a Provider of PathProvider. With no dependencies, get
 * only forwards the held module to the static provideSettings, which rejects a null result.
 */
package app.di;

import javax.inject.Provider;
import paths.PathProvider;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Provider {
  private final CoreModule module;

  public SettingsFactory(CoreModule module) {
    this.module = module;
  }

  public static SettingsFactory create(CoreModule module) {
    return new SettingsFactory(module);
  }

  public static PathProvider provideSettings(CoreModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideLinkBuilder());
  }

  @Override
  public PathProvider get() {
    return provideSettings(module);
  }
}
