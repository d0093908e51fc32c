/*
 * Supplies a UiModelMapper from an Android Context through
 * AppModule.Companion.provideNotificationsHelper, holding only the Context provider.
 */
package app.di;

import android.content.Context;
import ui.mapping.UiModelMapper;

public final class UiModelMapperProvider implements javax.inject.Provider<UiModelMapper> {
  private final javax.inject.Provider<Context> contextProvider;

  public UiModelMapperProvider(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static UiModelMapperProvider create(javax.inject.Provider<Context> contextProvider) {
    return new UiModelMapperProvider(contextProvider);
  }

  public static UiModelMapper provide(Context contextProvider) {
    // A null return is converted into a NullPointerException by checkNotNullFromProvides.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideNotificationsHelper(contextProvider));
  }

  @Override
  public UiModelMapper get() {
    // Fetches the Context on every call before delegating to provide.
    return provide(contextProvider.get());
  }
}
