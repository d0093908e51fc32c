/*
 * Boots the SDK by storing the application context and installing a Koin application with the
 * core, network and storage modules as SourceHolder's current source. init does this only on its
 * first call and ignores later ones. initSdk always replaces the context and the Koin application,
 * registers the given interceptors, saves the built configuration and, when given a token, starts
 * a session.
 */
package app.paging2

import android.content.Context
import app.data.SessionManager
import app.data.CoreModule
import app.mapper.ConfigurationMapper
import app.network.InterceptorRegistry
import app.network.NetworkModule
import app.rx.DisposableHolder
import app.storage.repository.ConfigurationStore
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.model.Token
import com.fenveria.storage.EncryptedPrefsFactory
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import provider.singleton.SourceAccessor
import provider.singleton.SourceHolder

object FenveriaSdk {

    /** The SDK itself, for callers that reach it as FenveriaSdk.instance. */
    val instance: FenveriaSdk
        get() = this

    private lateinit var appContext: Context

    /**
     * Throws IllegalStateException until init or initSdk has stored a context.
     */
    val context: Context
        get() = if (!::appContext.isInitialized) throw IllegalStateException("must init fenveria SDK")
        else appContext

    private fun initInjection() {
        SourceHolder.instance.current = koinApplication {
            androidContext(appContext)
            modules(
                listOf(
                    CoreModule.module(), NetworkModule.module(), EncryptedPrefsFactory.storageModule
                )
            )
        }
    }

    fun init(context2: Context) {
        if (!::appContext.isInitialized) {
            appContext = context2
            initInjection()
        }
    }

    fun initSdk(
        config: FenveriaConfiguration,
        context: Context,
        sdkId: String,
        sdkVersion: String,
        token: Token?,
        interceptors: MutableList<Interceptor?>
    ) {
        appContext = context
        InterceptorRegistry.register(interceptors)
        initInjection()
        ConfigurationStore.saveConfiguration(
            ConfigurationMapper.buildConfigurationEntity(
                config, context, sdkId, sdkVersion
            )
        )
        // Without a token no session is started, but the configuration is still saved.
        if (token != null) {
            val authApi = SourceAccessor.currentSource().koin.get<SessionManager>()
            // The holder is declared before the call so the completion lambda can capture it and
            // dispose the subscription once initSession calls back; the safe call makes a callback
            // arriving before assignment do nothing.
            var disposable: DisposableHolder? = null
            disposable = authApi.initSession(
                token.accessToken, token.refreshToken, token.expireTime
            ) {
                disposable?.dispose()
            }
        }
    }
}
