package app.di;

import android.content.Intent;

import navigation.IntentHandler;

import dp.a_2;

import zn.b_2;

public final class IntentHandlerFactory implements a_2 {
  private final CoreModule component;

  private final a_2 provider;

  public IntentHandlerFactory(CoreModule component, a_2 provider) {
    this.component = component;
    this.provider = provider;
  }

  public static IntentHandlerFactory create(CoreModule component, a_2 provider) {
    return new IntentHandlerFactory(component, provider);
  }

  public static IntentHandler provideIntentHandler(CoreModule $this, Intent intent) {
    return b_2.c($this.provideSettingsNavigator(intent));
  }

  @Override
  public IntentHandler get() {
    // The Intent is taken from provider on every get(). A non-Intent value makes the cast throw
    // ClassCastException.
    return provideIntentHandler(component, (Intent) provider.get());
  }
}
