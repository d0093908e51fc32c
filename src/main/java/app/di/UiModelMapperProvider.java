package app.di;

import android.content.Context;
import ui.mapping.UiModelMapper;

/**
 * Depends only on a Context and builds the mapper through the static AppModule.providers, not an
 * injected module.
 */
public final class UiModelMapperProvider implements dp.a_2<UiModelMapper> {
  private final dp.a_2<Context> contextProvider;

  public UiModelMapperProvider(dp.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static UiModelMapperProvider create(dp.a_2<Context> contextProvider) {
    return new UiModelMapperProvider(contextProvider);
  }

  public static UiModelMapper provide(Context contextProvider) {
    return zn.b_2.c(AppModule.providers.uiModelMapper(contextProvider));
  }

  @Override
  public UiModelMapper get() {
    return provide(contextProvider.get());
  }
}
