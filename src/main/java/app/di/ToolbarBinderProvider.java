/*
 * Builds a ToolbarBinder via NavigationModule.provideBrandImages from a BrandTheme and an
 * ImageLoader. The module and both provider handles are stored at construction. get resolves them
 * on each call and forwards them to the static provide.
 */
package app.di;

import app.core.ToolbarBinder;
import app.imageloading.ImageLoader;
import brand.BrandTheme;

public final class ToolbarBinderProvider implements javax.inject.Provider<ToolbarBinder> {
  private final NavigationModule module;

  private final javax.inject.Provider<BrandTheme> configProvider;

  private final javax.inject.Provider<ImageLoader> sourceProvider;

  public ToolbarBinderProvider(NavigationModule module, javax.inject.Provider<BrandTheme> configProvider,
      javax.inject.Provider<ImageLoader> sourceProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ToolbarBinderProvider create(NavigationModule module,
      javax.inject.Provider<BrandTheme> configProvider, javax.inject.Provider<ImageLoader> sourceProvider) {
    return new ToolbarBinderProvider(module, configProvider, sourceProvider);
  }

  public static ToolbarBinder provide(NavigationModule instance, BrandTheme configProvider,
      ImageLoader sourceProvider) {
    // checkNotNullFromProvides throws NullPointerException if provideBrandImages returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBrandImages(configProvider, sourceProvider));
  }

  @Override
  public ToolbarBinder get() {
    // The BrandTheme is resolved before the ImageLoader, by left-to-right argument evaluation.
    return provide(module, configProvider.get(), sourceProvider.get());
  }
}
