package app.di;

import app.core.ActivityLauncher;
import brand.BrandTheme;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

public final class ApiServiceProvider implements dp.a_2<ActivityLauncher> {
  private final NavigationModule module;

  private final dp.a_2<BrandTheme> configProvider;

  private final dp.a_2<AppPreferences> utilsProvider;

  /**
   * The two raw Class providers differ only by position; swapping them in create or get would feed
   * provideNavigation the wrong slots unnoticed, since both share one type.
   */
  private final dp.a_2<Class> firstClassProvider;

  private final dp.a_2<Class> secondClassProvider;

  public ApiServiceProvider(NavigationModule module, dp.a_2<BrandTheme> configProvider,
      dp.a_2<AppPreferences> utilsProvider, dp.a_2<Class> firstClassProvider,
      dp.a_2<Class> secondClassProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.utilsProvider = utilsProvider;
    this.firstClassProvider = firstClassProvider;
    this.secondClassProvider = secondClassProvider;
  }

  public static ApiServiceProvider create(NavigationModule module,
      dp.a_2<BrandTheme> configProvider, dp.a_2<AppPreferences> utilsProvider,
      dp.a_2<Class> firstClassProvider, dp.a_2<Class> secondClassProvider) {
    return new ApiServiceProvider(module, configProvider, utilsProvider, firstClassProvider, secondClassProvider);
  }

  public static ActivityLauncher provide(NavigationModule instance, BrandTheme configProvider,
      AppPreferences utilsProvider, Class firstClassProvider, Class secondClassProvider) {
    return zn.b_2.c(instance.provideNavigation(configProvider, utilsProvider, firstClassProvider, secondClassProvider));
  }

  /**
   * All four dependencies are requested on each call, left to right, before the module builds the
   * launcher.
   */
  @Override
  public ActivityLauncher get() {
    return provide(module, configProvider.get(), utilsProvider.get(), firstClassProvider.get(), secondClassProvider.get());
  }
}
