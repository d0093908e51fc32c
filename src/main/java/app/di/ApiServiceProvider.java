/*
 * Produces an ActivityLauncher by passing a BrandTheme, AppPreferences and two Class values to
 * NavigationModule.provideNavigation. Five values are stored at construction: the module and four
 * provider handles. None of the handles is called until get.
 */
package app.di;

import app.core.ActivityLauncher;
import brand.BrandTheme;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

public final class ApiServiceProvider implements javax.inject.Provider<ActivityLauncher> {
  private final NavigationModule module;

  private final javax.inject.Provider<BrandTheme> configProvider;

  private final javax.inject.Provider<AppPreferences> utilsProvider;

  /**
   * Both Class providers share the raw type Class, so they are told apart only by position.
   * Swapping them at construction swaps the arguments provideNavigation receives.
   */
  private final javax.inject.Provider<Class> firstClassProvider;

  private final javax.inject.Provider<Class> secondClassProvider;

  public ApiServiceProvider(NavigationModule module, javax.inject.Provider<BrandTheme> configProvider,
      javax.inject.Provider<AppPreferences> utilsProvider, javax.inject.Provider<Class> firstClassProvider,
      javax.inject.Provider<Class> secondClassProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.utilsProvider = utilsProvider;
    this.firstClassProvider = firstClassProvider;
    this.secondClassProvider = secondClassProvider;
  }

  public static ApiServiceProvider create(NavigationModule module,
      javax.inject.Provider<BrandTheme> configProvider, javax.inject.Provider<AppPreferences> utilsProvider,
      javax.inject.Provider<Class> firstClassProvider, javax.inject.Provider<Class> secondClassProvider) {
    return new ApiServiceProvider(module, configProvider, utilsProvider, firstClassProvider, secondClassProvider);
  }

  public static ActivityLauncher provide(NavigationModule instance, BrandTheme configProvider,
      AppPreferences utilsProvider, Class firstClassProvider, Class secondClassProvider) {
    // Throws NullPointerException through checkNotNullFromProvides when provideNavigation returns
    // null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideNavigation(configProvider, utilsProvider, firstClassProvider, secondClassProvider));
  }

  @Override
  public ActivityLauncher get() {
    // The four providers are queried left to right on every call, theme first and second Class
    // last.
    return provide(module, configProvider.get(), utilsProvider.get(), firstClassProvider.get(), secondClassProvider.get());
  }
}
