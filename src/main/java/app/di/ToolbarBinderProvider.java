package app.di;

import app.core.ToolbarBinder;
import app.imageloading.ImageLoader;
import brand.BrandTheme;

/**
 * Yields a ToolbarBinder from provideBrandImages, asking for the theme before the image loader
 * each time get runs.
 */
public final class ToolbarBinderProvider implements dp.a_2<ToolbarBinder> {
  private final NavigationModule module;

  private final dp.a_2<BrandTheme> configProvider;

  private final dp.a_2<ImageLoader> sourceProvider;

  public ToolbarBinderProvider(NavigationModule module, dp.a_2<BrandTheme> configProvider,
      dp.a_2<ImageLoader> sourceProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.sourceProvider = sourceProvider;
  }

  public static ToolbarBinderProvider create(NavigationModule module,
      dp.a_2<BrandTheme> configProvider, dp.a_2<ImageLoader> sourceProvider) {
    return new ToolbarBinderProvider(module, configProvider, sourceProvider);
  }

  /**
   * Static path for callers that hold both dependencies without this provider.
   */
  public static ToolbarBinder provide(NavigationModule instance, BrandTheme configProvider,
      ImageLoader sourceProvider) {
    return zn.b_2.c(instance.provideBrandImages(configProvider, sourceProvider));
  }

  @Override
  public ToolbarBinder get() {
    return provide(module, configProvider.get(), sourceProvider.get());
  }
}
