package app.di;

import android.content.Context;
import brand.BrandTheme;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

/**
 * Preferences come before Context here, the reverse of AuthClientProvider, matching the parameter
 * order of provideBrandManager.
 */
public final class BrandThemeProvider implements dp.a_2<BrandTheme> {
  private final CoreModule module;

  private final dp.a_2<AppPreferences> utilsProvider;

  private final dp.a_2<Context> contextProvider;

  public BrandThemeProvider(CoreModule module, dp.a_2<AppPreferences> utilsProvider,
      dp.a_2<Context> contextProvider) {
    this.module = module;
    this.utilsProvider = utilsProvider;
    this.contextProvider = contextProvider;
  }

  public static BrandThemeProvider create(CoreModule module, dp.a_2<AppPreferences> utilsProvider,
      dp.a_2<Context> contextProvider) {
    return new BrandThemeProvider(module, utilsProvider, contextProvider);
  }

  /**
   * Static path for callers holding both preferences and a Context.
   */
  public static BrandTheme provide(CoreModule instance, AppPreferences utilsProvider,
      Context contextProvider) {
    return zn.b_2.c(instance.provideBrandManager(utilsProvider, contextProvider));
  }

  @Override
  public BrandTheme get() {
    return provide(module, utilsProvider.get(), contextProvider.get());
  }
}
