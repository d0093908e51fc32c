/*
 * Provides a PendingActionSource by feeding a PendingActionRepository, the type FormatterFactory
 * supplies, into CoreModule.provideActionRepository through the static provideTheme. get resolves
 * settingsProvider again on each call.
 */
package app.di;

import app.deeplink.PendingActionRepository;
import app.pending.PendingActionSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ThemeFactory implements Provider {
  private final CoreModule module;

  private final Provider<PendingActionRepository> settingsProvider;

  public ThemeFactory(CoreModule module, Provider<PendingActionRepository> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static ThemeFactory create(CoreModule module,
      Provider<PendingActionRepository> settingsProvider) {
    return new ThemeFactory(module, settingsProvider);
  }

  public static PendingActionSource provideTheme(CoreModule module, PendingActionRepository settings) {
    // Returns the module's value unchanged when it is non-null; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideActionRepository(settings));
  }

  @Override
  public PendingActionSource get() {
    return provideTheme(module, settingsProvider.get());
  }
}
