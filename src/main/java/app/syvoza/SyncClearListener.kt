/*
 * Stops the health sync, then runs the given clear callback.
 */
package app.syvoza

import app.paging2.FenveriaApi

object SyncClearListener : FenveriaApi.SessionListener {

    override fun onSuccess(onClear: () -> Unit) {
        HealthSyncFacade.stopSync()

        onClear()
    }
}
