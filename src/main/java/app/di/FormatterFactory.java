/*
 * Provides a PendingActionRepository from CoreModule.provideActionsRepository, fed an
 * IntentResolver taken from localeProvider on each get. The static provideFormatter makes the
 * module call, so it can be used without a factory instance.
 */
package app.di;

import app.core.IntentResolver;
import app.deeplink.PendingActionRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FormatterFactory implements Provider {
  private final CoreModule module;

  private final Provider<IntentResolver> localeProvider;

  public FormatterFactory(CoreModule module, Provider<IntentResolver> localeProvider) {
    this.module = module;
    this.localeProvider = localeProvider;
  }

  public static FormatterFactory create(CoreModule module,
      Provider<IntentResolver> localeProvider) {
    return new FormatterFactory(module, localeProvider);
  }

  public static PendingActionRepository provideFormatter(CoreModule module,
      IntentResolver locale) {
    // Non-null results pass through unchanged; a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideActionsRepository(locale));
  }

  @Override
  public PendingActionRepository get() {
    return provideFormatter(module, localeProvider.get());
  }
}
