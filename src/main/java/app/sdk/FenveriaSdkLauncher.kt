package app.sdk

import android.content.Context
import app.paging2.FenveriaSdk
import app.tracking.CacheClearRegistrar
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.model.Token
import okhttp3.Interceptor

object FenveriaSdkLauncher {
    /**
     * Initialises the SDK with the given configuration, token and interceptors, then registers
     * cache clearing. A null token is passed through as is.
     */
    fun start(
        config: FenveriaConfiguration,
        context: Context,
        token: Token?,
        interceptors: List<Interceptor>,
    ) {
        FenveriaSdk.instance.initSdk(
            config = config,
            context = context,
            sdkId = "com.fenveria.sdk",
            sdkVersion = "null",
            token = token,
            interceptors = interceptors.toMutableList<Interceptor?>(),
        )

        CacheClearRegistrar.register()
    }
}
