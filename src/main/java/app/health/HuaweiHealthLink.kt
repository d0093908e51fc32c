package app.health

import android.app.Activity
import android.content.Intent
import com.huawei.hms.hihealth.activity.HealthKitAuthHubActivity
import app.gateway.BluetoothStatus as HealthGateway

/**
 * The Huawei Health link as the Huawei connection screen drives it, over the app's Huawei Health
 * gateway (sign-in, the Health app's authorization, background sync).
 */
class HuaweiHealthLink(private val gateway: HealthGateway) : BluetoothStatus {

    override fun isConnected(): Boolean = gateway.isConnected

    override fun connect(
        activity: Activity,
        onSuccess: Function0<*>,
        onError: Function0<*>,
        onSignIn: Function1<Any, *>,
        onHealthAuth: Function0<*>
    ) {
        // Connecting from the screen signs in and schedules the background sync (every
        // AppSettings.getSyncTimeout() minutes), which uploads what Huawei Health holds.
        gateway.connectWithTimeout(
            activity,
            { onSuccess.invoke() },
            { onError.invoke() },
            { intent -> onSignIn.invoke(intent) },
            { onHealthAuth.invoke() }
        )
    }

    override fun requestAuthorization(
        onSuccess: Function0<*>,
        onError: Function1<Any, *>,
        onSignIn: Function1<Any, *>,
        onHealthAuth: Function0<*>
    ) {
        gateway.requestAuthorization(
            { intent -> if (intent is Intent) onSignIn.invoke(intent) else onSuccess.invoke() },
            { onError.invoke(IllegalStateException("Huawei Health authorization failed")) }
        )
    }

    override fun handleAuthorizationResult(intent: Intent, onSuccess: Function0<*>, onError: Function0<*>, onHealthAuth: Function0<*>) {
        gateway.handleActivityResult(intent, { onSuccess.invoke() }, { onError.invoke() }, { onHealthAuth.invoke() })
    }

    override fun handleAchievementResult(onSuccess: Function0<*>, onError: Function0<*>) {
        gateway.checkAvailability({ onSuccess.invoke() }, { onError.invoke() })
    }

    /** The Health app's authorization screen of Health Kit, where the user manages what the app may read. */
    override fun requestHelpIntent(onIntent: Function1<Any, *>, onError: Function0<*>) {
        val context = app.core.TrackerApplication.getInstance2()
        onIntent.invoke(Intent(context, HealthKitAuthHubActivity::class.java))
    }

    override fun disconnect() {
        gateway.disconnect()
    }

    override fun handleError(error: Throwable) {
        gateway.handleError(error)
    }
}
