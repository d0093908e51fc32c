/*
 * Supplies a SettingsNavigator built by CoreModule.provideSettingsNavigator from the provider's
 * Intent. A null result fails with NullPointerException.
 */
package app.di;

import android.content.Intent;

import settings.SettingsNavigator;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class IntentHandlerFactory implements Provider {
  private final CoreModule component;

  private final Provider provider;

  public IntentHandlerFactory(CoreModule component, Provider provider) {
    this.component = component;
    this.provider = provider;
  }

  public static IntentHandlerFactory create(CoreModule component, Provider provider) {
    return new IntentHandlerFactory(component, provider);
  }

  public static SettingsNavigator provideIntentHandler(CoreModule $this, Intent intent) {
    return Preconditions.checkNotNullFromProvides($this.provideSettingsNavigator(intent));
  }

  @Override
  public SettingsNavigator get() {
    // The raw provider is cast to Intent on each get(), so a wrongly typed provider surfaces here
    // as ClassCastException.
    return provideIntentHandler(component, (Intent) provider.get());
  }
}
