package app.di;

import app.deeplink.DeeplinkUriHandler;
import app.pending.PendingActionSource;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a PendingActionSource from CoreModule.provideActionRepository, built on a
 * DeeplinkUriHandler.
 */
public final class ThemeFactory implements a_2 {
  private final CoreModule module;

  private final a_2<DeeplinkUriHandler> settingsProvider;

  public ThemeFactory(CoreModule module, a_2<DeeplinkUriHandler> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  public static ThemeFactory create(CoreModule module,
      a_2<DeeplinkUriHandler> settingsProvider) {
    return new ThemeFactory(module, settingsProvider);
  }

  public static PendingActionSource provideTheme(CoreModule module, DeeplinkUriHandler settings) {
    return b_2.c(module.provideActionRepository(settings));
  }

  /**
   * The handler is requested from its provider on each call, not at construction.
   */
  @Override
  public PendingActionSource get() {
    return provideTheme(module, settingsProvider.get());
  }
}
