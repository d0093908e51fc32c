package app.di;

import app.deeplink.DeeplinkUriHandler;
import app.pending.PendingActionSource;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies a PendingActionSource from CoreModule.provideActionRepository, built on a
 * DeeplinkUriHandler.
 */
public final class ThemeFactory implements Provider {
  private final CoreModule module;

  private final Provider<DeeplinkUriHandler> settingsProvider;

  public ThemeFactory(CoreModule module, Provider<DeeplinkUriHandler> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static ThemeFactory create(CoreModule module,
      Provider<DeeplinkUriHandler> settingsProvider) {
    return new ThemeFactory(module, settingsProvider);
  }

  public static PendingActionSource provideTheme(CoreModule module, DeeplinkUriHandler settings) {
    return Preconditions.checkNotNullFromProvides(module.provideActionRepository(settings));
  }

  /**
   * The handler is requested from its provider on each call, not at construction.
   */
  @Override
  public PendingActionSource get() {
    return provideTheme(module, settingsProvider.get());
  }
}
