/*
 * Produces a DialogFactory through CoreModule.provideAppUriHandler from a Context, which get asks
 * contextProvider for on every call before delegating to the static provideStorage.
 */
package app.di;

import android.content.Context;
import app.core.DialogFactory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class StorageFactory implements Provider {
  private final CoreModule module;

  private final Provider<Context> contextProvider;

  public StorageFactory(CoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static StorageFactory create(CoreModule module, Provider<Context> contextProvider) {
    return new StorageFactory(module, contextProvider);
  }

  public static DialogFactory provideStorage(CoreModule module, Context context) {
    // Dagger's provides check throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideAppUriHandler(context));
  }

  @Override
  public DialogFactory get() {
    return provideStorage(module, contextProvider.get());
  }
}
