/*
 * A sync task whose observable, when subscribed, calls the app-paused notification hook and then
 * marks the device as registered in settings.
 */
package app.sync

import io.reactivex.Observable
import app.core.TrackerApplication
import app.notify.NotificationUtils

class ModelTypeUpdater : SyncTask {
    override fun sync(): Observable<Unit> = buildUpdate()

    /**
     * Nothing runs until subscription; the observable then emits a single Unit.
     */
    private fun buildUpdate(): Observable<Unit> =
        Observable.fromCallable { updateTypes() }

    private fun updateTypes() {
        NotificationUtils.onAppPaused(TrackerApplication.getInstance2())
        TrackerApplication.getInstance2().getSettings().markDeviceRegistered()
    }
}
