/*
 * Stops background sync through HealthConnectSync, then calls the caller's clear callback.
 */
package app.healthsync

import app.paging2.FenveriaApi

object SyncClearHandler : FenveriaApi.SessionListener {
    override fun onSuccess(onClear: () -> Unit) {
        HealthConnectSync.stopBackgroundSync()
        onClear()
    }
}
