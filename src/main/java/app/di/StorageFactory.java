package app.di;

import android.content.Context;
import app.core.DialogFactory;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a DialogFactory from CoreModule.provideAppUriHandler, built from a Context.
 */
public final class StorageFactory implements a_2 {
  private final CoreModule module;

  private final a_2<Context> contextProvider;

  public StorageFactory(CoreModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static StorageFactory create(CoreModule module, a_2<Context> contextProvider) {
    return new StorageFactory(module, contextProvider);
  }

  public static DialogFactory provideStorage(CoreModule module, Context context) {
    return b_2.c(module.provideAppUriHandler(context));
  }

  /**
   * The Context is requested on every call; this class keeps no result.
   */
  @Override
  public DialogFactory get() {
    return provideStorage(module, contextProvider.get());
  }
}
