/*
 * Performs application-wide startup when the app is created: it forces light mode, injects
 * dependencies into this instance, and points the Retrofit provider at the API client's config and
 * the injected OkHttp components. It then initializes locale, startup, view helpers, lifecycle
 * tracking and branding.
 */
package app.resources

import androidx.appcompat.app.AppCompatDelegate
import app.core.ViewUtils
import app.di.InjectorComponent
import app.network.RetrofitProvider
import app.network3.ApiClient
import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory
import com.ralnoto.tracker.legacy.common.BrandingHelper
import com.ralnoto.tracker.legacy.common.LocaleUtils
import com.ralnoto.tracker.legacy.utils.AppPreferences
import lifecycle.LifecycleHelper
import startup.Initializer

abstract class BaseTrackerApplication : app.core.TrackerApplication() {
    private val lifecycleHelper = LifecycleHelper()

    lateinit var sharedPrefsManager: AppPreferences

    lateinit var okHttpComponentsProvider: AuthNetworkFactory

    override fun onCreate() {
        super.onCreate()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // dependency injection
        val injectorComponent = applicationContext as InjectorComponent

        // Injection runs before the lateinit fields are read below, because reading a field that
        // is still unassigned throws UninitializedPropertyAccessException. Both casts throw
        // ClassCastException if the type does not match.
        injectorComponent.getInjector().inject3(this as base.TrackerApplication)

        RetrofitProvider.configure(ApiClient.getInstance().config)
        RetrofitProvider.setOkHttpComponents(okHttpComponentsProvider)

        LocaleUtils.init(this)

        Initializer.initialize(this)


        ViewUtils.initialize(this)

        lifecycleHelper.register(this)

        BrandingHelper.initialize(this, sharedPrefsManager)
    }
}
