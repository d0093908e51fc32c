package app.di;

import dp.a_2;
import links.LinkBuilder;
import zn.b_2;

/**
 * Supplies a LinkBuilder from CoreModule.provideLinkBuilder; it depends only on the module.
 */
public final class SettingsFactory implements a_2 {
  private final CoreModule module;

  public SettingsFactory(CoreModule module) {
    this.module = module;
  }

  public static SettingsFactory create(CoreModule module) {
    return new SettingsFactory(module);
  }

  public static LinkBuilder provideSettings(CoreModule module) {
    return b_2.c(module.provideLinkBuilder());
  }

  /**
   * With no providers, every call makes the same argument-free module call.
   */
  @Override
  public LinkBuilder get() {
    return provideSettings(module);
  }
}
