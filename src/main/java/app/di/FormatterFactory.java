package app.di;

import app.core.IntentResolver;
import app.deeplink.DeeplinkUriHandler;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a DeeplinkUriHandler from CoreModule.provideActionsRepository, built on an
 * IntentResolver.
 */
public final class FormatterFactory implements a_2 {
  private final CoreModule module;

  private final a_2<IntentResolver> localeProvider;

  public FormatterFactory(CoreModule module, a_2<IntentResolver> localeProvider) {
    this.module = module;
    this.localeProvider = localeProvider;
  }

  public static FormatterFactory create(CoreModule module,
      a_2<IntentResolver> localeProvider) {
    return new FormatterFactory(module, localeProvider);
  }

  public static DeeplinkUriHandler provideFormatter(CoreModule module,
      IntentResolver locale) {
    return b_2.c(module.provideActionsRepository(locale));
  }

  /**
   * The IntentResolver is fetched per call; the constructor only stores the provider.
   */
  @Override
  public DeeplinkUriHandler get() {
    return provideFormatter(module, localeProvider.get());
  }
}
