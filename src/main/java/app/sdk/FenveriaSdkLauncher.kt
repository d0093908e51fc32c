package app.sdk

import android.content.Context
import app.paging2.FenveriaApi
import app.paging2.FenveriaSdk
import app.tracking.CacheClearRegistrar
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.model.Token
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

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

    /**
     * Signs the SDK in with the session the app has just stored (its uploads of health records
     * send this token), expiring expiresInSeconds from now. Runs in the background; a failure is
     * only logged.
     */
    fun signIn(accessToken: String, refreshToken: String?, expiresInSeconds: Long?) {
        val expireTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresInSeconds ?: 0L)
        Observable.defer { FenveriaApi.loginWithToken(accessToken, refreshToken, expireTime) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { com.ralnoto.tracker.legacy.utils.Logger2.logException(it) })
    }
}
