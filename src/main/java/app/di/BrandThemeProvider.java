/*
 * Builds a BrandTheme via CoreModule.provideBrandManager from AppPreferences and a Context. The
 * module and the two provider handles are captured at construction. get resolves both before
 * delegating to the static provide.
 */
package app.di;

import android.content.Context;
import brand.BrandTheme;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

public final class BrandThemeProvider implements javax.inject.Provider<BrandTheme> {
  private final CoreModule module;

  private final javax.inject.Provider<AppPreferences> utilsProvider;

  private final javax.inject.Provider<Context> contextProvider;

  public BrandThemeProvider(CoreModule module, javax.inject.Provider<AppPreferences> utilsProvider,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.utilsProvider = utilsProvider;
    this.contextProvider = contextProvider;
  }

  public static BrandThemeProvider create(CoreModule module, javax.inject.Provider<AppPreferences> utilsProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new BrandThemeProvider(module, utilsProvider, contextProvider);
  }

  public static BrandTheme provide(CoreModule instance, AppPreferences utilsProvider,
      Context contextProvider) {
    // Throws NullPointerException through checkNotNullFromProvides if provideBrandManager returns
    // null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBrandManager(utilsProvider, contextProvider));
  }

  @Override
  public BrandTheme get() {
    // Preferences are resolved before the Context, the reverse of the order AuthClientProvider
    // uses.
    return provide(module, utilsProvider.get(), contextProvider.get());
  }
}
