/*
 * Builds an ActivityLauncher and a ToolbarBinder from BrandTheme, AppPreferences and ImageLoader,
 * the types that CoreModule's providers return; the class holds no state.
 */
package app.di

import app.core.ActivityLauncher
import app.core.ToolbarBinder
import app.imageloading.ImageLoader
import app.ui2.BottomNavController
import app.ui2.ToolbarController
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.AppPreferences

class NavigationModule {
    fun provideNavigation(
        brandManager: BrandTheme,
        sharedPreferencesManager: AppPreferences,
        meSectionsActivityClass: Class<*>,
        pointsActivityClass: Class<*>,
    ): ActivityLauncher {
        // The two Class<*> arguments are passed through unchecked, meSections before points;
        // swapping them at the call site would still compile.
        return BottomNavController(
            brandManager,
            sharedPreferencesManager,
            meSectionsActivityClass,
            pointsActivityClass
        )
    }

    fun provideBrandImages(
        brandManager: BrandTheme,
        imageDownloadService: ImageLoader,
    ): ToolbarBinder {
        return ToolbarController(
            brandManager, imageDownloadService
        )
    }
}
