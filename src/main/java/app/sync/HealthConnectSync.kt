/*
 * Triggers a Health Connect sync through the injected connector, but only when the connector
 * reports a connection.
 */
package app.sync

import android.content.Context
import app.di.Session
import app.healthconnect.HealthConnectConnector
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.utils.Logger2
import javax.inject.Inject

class HealthConnectSync(context: Context): ServiceComponent {

    @Inject
    lateinit var healthConnectConnector: HealthConnectConnector

    /**
     * The context must be a Session, or the cast throws.
     */
    init {
        (context as Session).repository.inject(this)
    }

    override fun sync(): Observable<Unit> {
        if (!healthConnectConnector.isConnected()) {
            return Observable.empty()
        }

        // Emits right after starting; failures only reach the logger.
        healthConnectConnector.sync({}, { Logger2.e(it) })
        return Observable.just(Unit)
    }
}
